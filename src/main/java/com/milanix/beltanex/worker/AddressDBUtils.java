/*
 * Looks up Chinese administrative regions in the SQLite database held in the db field and turns
 * each result row into an AddressBean carrying its pinyin and an uppercase initial. A caller
 * resolves a name with QueryCityInfo, then lists the level below with QueryCounty and the next
 * level with QueryDistrict, passing isDirectly to choose which table each one reads. Each query
 * method takes its handle from getDataBase, returns an empty or null result when that handle is
 * null, and otherwise closes the database after its query, so the field needs an open database
 * again before the next call. Lists come back sorted by pinyin.
 */
package com.milanix.beltanex.worker;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.text.TextUtils;

import com.normevia.contact.PinyinUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AddressDBUtils {

    /**
     * Each table name also names that table's name column, because getAddressBean reads the region
     * name from the column whose name equals the table name.
     */
    public final String PROVINCE_TABLE_NAME = "Province";

    public final String CITY_TABLE_NAME = "City";
    public final String COUNTY_TABLE_NAME = "County";
    public final String DISTRICT_TABLE_NAME = "district";
    /**
     * Shared handle returned by getDataBase; every query that gets a non-null handle closes it
     * before returning.
     */
    SQLiteDatabase db;
    /**
     * isDirectly matches these four names exactly, so a name that still ends in 市 is not found.
     */
    List<String> directlyCity = new ArrayList<String>();

    public AddressDBUtils() {
        directlyCity.add("北京");
        directlyCity.add("上海");
        directlyCity.add("天津");
        directlyCity.add("重庆");
    }

    /**
     * 通过城市名称得到城市的信息
     */
    public AddressBean QueryCityInfo(String changeCity) {
        AddressBean addressBean = null;
        db = getDataBase();
        if (db == null)
            return addressBean;
        boolean isDirectly = false;
        if (addressBean == null) {
            // Prefix match after every 市 is stripped, so "广州市" is bound as "广州%".
            String sql = "SELECT * FROM City where City like ?";
            Cursor cursor = null;
            try {
                cursor = db.rawQuery(sql,
                        new String[]{changeCity.replace("市", "") + "%"});
                if (cursor != null) {
                    // Each row overwrites addressBean, so when several rows match, the last row
                    // the cursor returns is kept.
                    while (cursor.moveToNext()) {
                        addressBean = getAddressBean(cursor, CITY_TABLE_NAME,
                                isDirectly, 1);
                    }
                    cursor.close();
                    // Nulling the cursor stops the finally block from closing it again; that block
                    // only acts when an exception left the cursor open.
                    cursor = null;
                }
            } catch (Exception e) {
                // A failed lookup becomes null, which sends control on to the province lookup
                // below.
                addressBean = null;
                e.printStackTrace();
            } finally {
                try {
                    if (cursor != null && !cursor.isClosed()) {
                        cursor.close();
                    }
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        }
        // Fall back to the province table when no city matched
        if (addressBean == null) {
            // Rows from the province table are flagged as directly, which later makes QueryCounty
            // read the City table and QueryDistrict read the County table.
            isDirectly = true;
            String sql = "SELECT * FROM Province where Province like ?";
            Cursor cursor = null;
            try {
                cursor = db.rawQuery(sql,
                        new String[]{changeCity.replace("市", "") + "%"});
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        addressBean = getAddressBean(cursor,
                                PROVINCE_TABLE_NAME, isDirectly, 1);
                    }
                    cursor.close();
                    cursor = null;
                }
            } catch (Exception e) {
                addressBean = null;
                e.printStackTrace();
            } finally {
                try {
                    if (cursor != null && !cursor.isClosed()) {
                        cursor.close();
                    }
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        }
        // The database is closed whether or not either lookup found a row.
        try {
            if (db != null) {
                db.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return addressBean;
    }

    /**
     * 查询区县
     */
    public List<AddressBean> QueryCounty(String PinYin, boolean isDirectly) {
        List<AddressBean> list = new ArrayList<AddressBean>();
        db = getDataBase();

        if (db == null)
            return list;
        StringBuffer sBuffer = null;
        // With isDirectly the level below a province-level entry is read from City, otherwise from
        // County.
        String finalTableName = isDirectly ? CITY_TABLE_NAME
                : COUNTY_TABLE_NAME;
        sBuffer = new StringBuffer();
        sBuffer.append(" where ");
        sBuffer.append("parent like ? or ");
        sBuffer.append(finalTableName + " like ?");
        // The first placeholder gets the value wrapped in wildcards and the second gets it bare,
        // so for "abc" on County the query is parent like '%abc%' or County like 'abc'.
        String mPingYin = "%" + PinYin + "%";
        String sql = "SELECT * FROM " + finalTableName + sBuffer.toString();
        Cursor cursor = null;

        try {
            cursor = db.rawQuery(sql, new String[]{mPingYin, PinYin});
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    list.add(getAddressBean(cursor, finalTableName, isDirectly,
                            2));
                }
                // Sorting only happens after the loop finishes; if a row throws, the rows already
                // added are returned unsorted.
                soryAddress(list);
                cursor.close();
                cursor = null;

            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        try {
            if (db != null) {
                db.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    public List<AddressBean> QueryDistrict(String countyName, boolean isDirectly) {
        List<AddressBean> list = new ArrayList<AddressBean>();
        db = getDataBase();

        if (db == null)
            return list;
        // With isDirectly the level below is read from County, otherwise from district, keeping
        // only rows whose parent equals countyName exactly.
        String finalTableName = isDirectly ? COUNTY_TABLE_NAME
                : DISTRICT_TABLE_NAME;
        String sql = "SELECT * FROM " + finalTableName + " where parent=?";
        Cursor cursor = null;

        try {
            cursor = db.rawQuery(sql, new String[]{countyName});
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    list.add(getAddressBean(cursor, finalTableName, isDirectly,
                            3));
                }

                // Sorted by pinyin, as in QueryCounty.
                soryAddress(list);
                cursor.close();
                cursor = null;

            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        try {
            if (db != null) {
                db.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 根据当前游标行构建地址信息
     */
    private AddressBean getAddressBean(Cursor cursor, String tablename,
                                       boolean isDirectly, int Type) {
        AddressBean addressBean = new AddressBean();
        // getColumnIndex gives -1 for a missing column and the read then throws, which the calling
        // query catches.
        addressBean.setName(cursor.getString(cursor.getColumnIndex(tablename)));
        addressBean.setCode(cursor.getInt(cursor.getColumnIndex("code")));
        // Type records which query built the bean: 1 for QueryCityInfo, 2 for QueryCounty, 3 for
        // QueryDistrict.
        addressBean.setType(Type);
        addressBean.setParent(cursor.getInt(cursor.getColumnIndex("parent")));
        addressBean.setDirectly(isDirectly);
        // The initial is taken from the pinyin, so the name must be set before these two calls.
        addressBean.setPinYin(PinyinUtils.getPingYin(addressBean.getName()));
        addressBean.setFirstPinYin(getFirstSpell(addressBean.getPinYin()));
        return addressBean;
    }

    private boolean isDirectly(String name) {
        return directlyCity.contains(name);
    }

    private void soryAddress(List<AddressBean> list) {
        // Empty or null pinyin is compared as "", so such entries sort first; String.compareTo
        // orders by UTF-16 code unit, so uppercase letters sort before lowercase.
        Collections.sort(list, new Comparator<AddressBean>() {

            @Override
            public int compare(AddressBean lhs, AddressBean rhs) {
                String str1 = lhs.getPinYin();
                String str2 = rhs.getPinYin();

                if (TextUtils.isEmpty(str1)) {
                    str1 = "";
                }
                if (TextUtils.isEmpty(str2)) {
                    str2 = "";
                }
                return str1.compareTo(str2);
            }
        });
    }

    /**
     * 获取首拼字母
     */
    String getFirstSpell(String english) {
        // "beijing" gives "B"; null or empty pinyin gives "#".
        return TextUtils.isEmpty(english) ? "#" : english.substring(0, 1)
                .toUpperCase();
    }

    /**
     * 得到数据库
     */
    private SQLiteDatabase getDataBase() {
        // Returns the field as it stands without opening anything, so the query methods see
        // whatever handle was last stored there.
        return db;
    }

    /**
     * 判断SD卡上是否有数据库文件
     */
    private boolean isHasDBFile() {
        File mFile = getDBFile();
        // False both when the file is absent and when external storage is not mounted.
        return mFile != null && mFile.exists();
    }

    /**
     * 获取数据库文件
     */
    private File getDBFile() {
        File mFile = null;
        // The file path is built only when external storage is mounted; otherwise null is
        // returned.
        if (Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED)) {
            mFile = new File(Environment.getExternalStorageDirectory(),
                    "finalscity3.db");
        }
        return mFile;
    }

    /**
     * Plain holder for one row; name, code and parent come straight from the table columns, and
     * the pinyin fields are derived from the name.
     */
    public static class AddressBean {

        String name;
        int code;
        int Type;
        int parent;
        boolean directly;
        String PinYin;
        String FirstPinYin;

        /**
         * Starts at 0 and is not changed by any of the query methods.
         */
        int currentAddr = 0;

        public AddressBean() {
            super();

        }

        public int getParent() {
            return parent;
        }

        public void setParent(int parent) {
            this.parent = parent;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public int getType() {
            return Type;
        }

        public void setType(int type) {
            Type = type;
        }

        public boolean isDirectly() {
            return directly;
        }

        public void setDirectly(boolean directly) {
            this.directly = directly;
        }

        public String getPinYin() {
            return PinYin;
        }

        public void setPinYin(String pinYin) {
            PinYin = pinYin;
        }

        public String getFirstPinYin() {
            return FirstPinYin;
        }

        public void setFirstPinYin(String firstPinYin) {
            FirstPinYin = firstPinYin;
        }

        public int getCurrentAddr() {
            return currentAddr;
        }

        public void setCurrentAddr(int currentAddr) {
            this.currentAddr = currentAddr;
        }
    }

}
