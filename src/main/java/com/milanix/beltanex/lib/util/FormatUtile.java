/*
 * Static helpers for an Android worker app. They validate strings (digits, passwords, mobile
 * numbers, names), parse and format date-time strings in "yyyy-MM-dd HH:mm:ss" and "MM-dd HH:mm"
 * forms, and turn an order's subscribe time into relative day labels plus HH:mm. The label code
 * first moves the subscribe time earlier by a lead time in minutes read from BaseApplication's
 * system config. getQueueOrderTime builds its start and end range from getOrderTime, and
 * getQueueDateTime and formatTime build on getCalendar. Most parse failures fall back to the
 * current time or to the raw input instead of throwing. replaceWebUr fills URL placeholders with
 * user, location and config values, and Dp2Px converts density-independent units to pixels.
 */
package com.milanix.beltanex.lib.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.milanix.beltanex.lib.util.DeviceUtils;
import com.milanix.beltanex.worker.BaseApplication;

import java.nio.charset.Charset;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FormatUtile {
    public static boolean isNumeric(String str) {
        // The pattern allows zero digits, so an empty string returns true; a null string throws
        // from Pattern.matcher.
        Pattern pattern = Pattern.compile("[0-9]*");
        return pattern.matcher(str).matches();
    }

    /**
     * 判断字符串中是否含有汉字
     */
    public boolean containsGb2312(String s) {
        // An instance method, unlike the others, so it needs a FormatUtile object. Each character
        // is encoded separately as GB2312. The first character whose two bytes fall in the checked
        // ranges returns true at once; otherwise the method returns false, including for an empty
        // string.
        char[] cc = s.toCharArray();
        boolean flag = false;
        for (int i = 0; i < cc.length; i++) {
            String s1 = cc[i] + "";
            byte[] b = s1.getBytes(Charset.forName("GB2312"));
            if (b.length == 2) {
                int[] temp = new int[2];
                temp[0] = b[0] & 0xFF;
                temp[1] = b[1] & 0xFF;
                // 双字节且位于汉字编码范围内 即可猜测其为中文汉字
                if (temp[0] >= 0x81 && temp[0] <= 0xFE && temp[1] >= 0x40
                        && temp[1] <= 0xFE) {
                    return true;
                }
            }
        }
        return flag;
    }

    // 密码格式规则
    public static boolean checkPsw(String Str) {
        // Accepts 6 to 22 characters taken from letters, digits, underscore and hyphen: "abc_12"
        // passes and "abc12" fails because it has only 5 characters.
        Pattern p = Pattern.compile("^[a-zA-Z0-9_-]{6,22}$");
        Matcher m = p.matcher(Str);
        return m.matches();
    }

    public static boolean checkPsw2(String Str) {
        int min = 6;
        int max = 22;
        // The lookahead demands a leading letter and the negative lookahead rejects strings made
        // only of letters, so at least one digit is needed; with min 6 and max 22, "a12345"
        // passes, while "abcdef" and "1abcde" fail.
        String regex = "^(?=[a-zA-Z])(?![a-zA-Z]+$)[0-9A-Za-z]{" + min + "," + max + "}$";
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(Str);
        return m.matches();
    }

    public static boolean isLetterFirst(String pwd) {
        Pattern p = Pattern.compile("^[a-zA-Z]");
        // Only the first character is tested; an empty pwd throws StringIndexOutOfBoundsException
        // from substring.
        Matcher m = p.matcher(pwd.substring(0, 1));
        return m.matches();
    }

    /**
     * Eleven digits: a prefix of 13, 14, 15, 17, 18 or 19 followed by 8 digits, so "13812345678"
     * matches and a number starting "16" does not. The field is public and not final, and
     * checkMobile compiles whatever value it holds at call time.
     */
    public static String MOBILE_PATTERN = "^(13[0-9]|14[0-9]|17[0-9]|15[0-9]|18[0-9]|19[0-9])\\d{8}$";

    public static boolean checkMobile(String Str) {
        Pattern p = Pattern.compile(MOBILE_PATTERN);
        Matcher m = p.matcher(Str);
        return m.matches();
    }

    /**
     * 姓名信息待定
     */
    public static String NAME_PATTERN = "";

    /**
     * While NAME_PATTERN is empty every input passes. An invalid pattern or a null Str throws
     * inside the try, and the exception is swallowed, so those cases also return true.
     */
    public static boolean checkName(String Str) {
        boolean isCheck = true;
        if(!TextUtils.isEmpty(NAME_PATTERN)) {
            try {
                Pattern p = Pattern.compile(NAME_PATTERN);
                Matcher m = p.matcher(Str);
                isCheck = m.matches();
            } catch (Exception e) {

            }
        }
        return isCheck;
    }

    /**
     * 计算相差的时间
     *
     * @param beginDate
     * @param endDate
     * @return
     */
    public static int timeDifferences(String beginDate, String endDate) {
        long begin = getStringToDate(beginDate);
        long end = getStringToDate(endDate);

        // Gives begin minus end in whole minutes, truncated toward zero: a begin 90 seconds after
        // end gives 1, and 90 seconds before gives -1.
        return (int) ((begin - end) / (60 * 1000)); // 1分钟
    }

    /**
     * 计算相差的时间
     *
     * @param beginDate
     * @param endDate
     * @return
     */
    public static int timeDifference(String beginDate, String endDate) {
        long begin = getStringToDate(beginDate);
        long end = getStringToDate(endDate);

        // Same as timeDifferences but in whole seconds, so 90 seconds gives 90; the difference
        // must fit in an int (about 68 years).
        return (int) ((begin - end) / (1000)); // 1秒
    }

    /**
     * An empty or null string is logged and an unparseable one prints a stack trace; in both cases
     * the current time is returned because date starts as new Date(). A new formatter is built per
     * call, using the default time zone.
     */
    public static long getStringToDate(String maketime) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date();
        if (!TextUtils.isEmpty(maketime)) {
            try {
                date = simpleDateFormat.parse(maketime);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Log.e("Finals", "getStringToDate 方法时间数据为空");
        }

        return date.getTime();
    }

    /**
     * 计算相差的时间(等待时计算)
     *
     * @param beginDate
     * @param endDate
     * @return
     */
    public static int timeWaitDifference(String beginDate, String endDate) {
        long begin = getWaitStringToDate(beginDate);
        long end = getWaitStringToDate(endDate);

        return (int) ((begin - end) / (1000)); // 1秒
    }

    /**
     * The pattern has no year, so parsed values fall in 1970. Only ParseException is caught, so a
     * null maketime throws instead of falling back to the current time.
     */
    public static long getWaitStringToDate(String maketime) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM-dd HH:mm");
        Date date = new Date();
        try {
            date = simpleDateFormat.parse(maketime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date.getTime();
    }

    /**
     * 获取新版本显示时间
     */
    public static String getOrderTime(String sysTime, String subscribeTime, BaseApplication app) {

        // Starts at 1, so when parsing fails the label is noonStrings[1]; currentDate then stays
        // null, or holds the subscribe date if only the later steps failed.
        int duration = 1;
        String[] noonStrings = {"今天", "明天", "后天"};
        String[] oldStrings = {"昨天", "前天"};
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        GregorianCalendar gc = new GregorianCalendar();
        Date currentDate = null;
        try {
            Date dateOfEndTime = null;
            Date currentTime = df.parse(sysTime);
            currentDate = df.parse(subscribeTime);
            gc.setTime(currentDate);
            // Shifts the subscribe time earlier by the configured lead minutes; both the day label
            // and the HH:mm appended later describe this shifted time.
            gc.add(GregorianCalendar.MINUTE,
                    -app.getBaseSystemConfig().getSubscribeOrderAheadPushTime());
            // dateOfEndTime is the same object as currentTime, and zeroing hours, minutes and
            // seconds moves it to midnight of the system day (the format carries no milliseconds),
            // so cost_time counts from that midnight.
            dateOfEndTime = currentTime;
            dateOfEndTime.setHours(0);
            dateOfEndTime.setMinutes(0);
            dateOfEndTime.setSeconds(0);
            long cost_time = gc.getTimeInMillis() - dateOfEndTime.getTime();
            // Division truncates toward zero, so past times subtract 1 to land on the previous
            // day: a shifted time of 23:00 on the day before gives -1h, which becomes 0 - 1 = -1.
            // A time 30h after midnight gives 1.
            if (cost_time < 0) {
                duration = (int) (cost_time / (1000 * 60 * 60 * 24)) - 1;
            } else {
                duration = (int) (cost_time / (1000 * 60 * 60 * 24));
            }
        } catch (Exception e) {
        }
        StringBuffer stringBuffer = new StringBuffer();
        // -1 maps to oldStrings[0] and -2 to oldStrings[1]; -5 becomes 4, which prints as "5天前".
        // Values 0 to 2 index noonStrings, and 3 or more print as "3天后" and so on.
        if (duration < 0) {
            duration = Math.abs(duration) - 1;
            if (duration < oldStrings.length) {
                stringBuffer.append(oldStrings[duration]);
            } else {
                stringBuffer.append(duration + 1 + "天前");
            }
        } else {
            if (duration < noonStrings.length) {
                stringBuffer.append(noonStrings[duration]);
            } else {
                stringBuffer.append(duration + "天后");
            }
        }
        // The HH:mm comes from the shifted calendar and is added only when subscribeTime was
        // parsed.
        if (currentDate != null) {
            stringBuffer.append(" " + String.format("%02d:%02d",
                    gc.get(GregorianCalendar.HOUR_OF_DAY),
                    gc.get(GregorianCalendar.MINUTE)));
        }
        return stringBuffer.toString();
    }

    /**
     * 获取列表显示时间
     */
    public static String getListOrderTime(String sysTime, String subscribeTime, BaseApplication app) {

        // Same steps as getOrderTime, but with the "MM-dd HH:mm" pattern: both inputs parse into
        // 1970, so the day count holds for two times within the same year. A parse failure here
        // also prints a stack trace.
        int duration = 1;
        String[] noonStrings = {"今天", "明天", "后天"};
        String[] oldStrings = {"昨天", "前天"};
        SimpleDateFormat df = new SimpleDateFormat("MM-dd HH:mm");
        GregorianCalendar gc = new GregorianCalendar();
        Date currentDate = null;
        try {
            Date dateOfEndTime = null;
            Date currentTime = df.parse(sysTime);
            currentDate = df.parse(subscribeTime);
            gc.setTime(currentDate);
            gc.add(Calendar.MINUTE,
                    -app.getBaseSystemConfig().getSubscribeOrderAheadPushTime());
            dateOfEndTime = currentTime;
            dateOfEndTime.setHours(0);
            dateOfEndTime.setMinutes(0);
            dateOfEndTime.setSeconds(0);
            long cost_time = gc.getTimeInMillis() - dateOfEndTime.getTime();
            if (cost_time < 0) {
                duration = (int) (cost_time / (1000 * 60 * 60 * 24)) - 1;
            } else {
                duration = (int) (cost_time / (1000 * 60 * 60 * 24));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        StringBuffer stringBuffer = new StringBuffer();
        if (duration < 0) {
            duration = Math.abs(duration) - 1;
            if (duration < oldStrings.length) {
                stringBuffer.append(oldStrings[duration]);
            } else {
                stringBuffer.append(duration + 1 + "天前");
            }
        } else {
            if (duration < noonStrings.length) {
                stringBuffer.append(noonStrings[duration]);
            } else {
                stringBuffer.append(duration + "天后");
            }
        }
        if (currentDate != null) {
            stringBuffer.append(" " + String.format("%02d:%02d",
                    gc.get(Calendar.HOUR_OF_DAY), gc.get(Calendar.MINUTE)));
        }
        return stringBuffer.toString();
    }

    /**
     * 获取排队单与新NEW显示时间
     */
    @SuppressLint("SimpleDateFormat")
    public static String getQueueOrderTime(String sysTime,
                                           String subscribeTime, String subscribeEndTime, BaseApplication app) {
        String QueueTime = "";
        try {
            String[] dayOfStrTime = subscribeTime.split(" ");
            String[] dayOfEndTime = subscribeEndTime.split(" ");
            // Compares the text before the first space. On the same day the end is shown as bare
            // HH:mm parsed straight from subscribeEndTime, without the lead-time shift applied to
            // the start. Different days, or any exception such as a null input or a missing space,
            // fall back to two full getOrderTime labels, each shifted.
            if (dayOfStrTime[0].equals(dayOfEndTime[0])) {
                SimpleDateFormat df = new SimpleDateFormat(
                        "yyyy-MM-dd HH:mm:ss");
                Date dateOfEndTime = df.parse(subscribeEndTime);

                QueueTime = getOrderTime(sysTime, subscribeTime, app)
                        + "-"
                        + String.format("%02d:%02d", dateOfEndTime.getHours(),
                        dateOfEndTime.getMinutes());
            } else {
                QueueTime = getOrderTime(sysTime, subscribeTime, app) + "-"
                        + getOrderTime(sysTime, subscribeEndTime, app);
            }
        } catch (Exception e) {
            QueueTime = getOrderTime(sysTime, subscribeTime, app) + "-"
                    + getOrderTime(sysTime, subscribeEndTime, app);
        }
        return QueueTime;
    }

    /**
     * 获取排队单显示时间
     *
     * @param SubscribeTime
     * @param SubscribeEndTime
     * @return
     */
    public static String getQueueDateTime(String SubscribeTime,
                                          String SubscribeEndTime) {
        String time = "";
        try {
            Calendar cal1 = getCalendar(SubscribeTime);
            Calendar cal2 = getCalendar(SubscribeEndTime);
            SimpleDateFormat df1 = new SimpleDateFormat("MM月dd日 HH:mm");
            SimpleDateFormat df2 = new SimpleDateFormat("HH:mm");
            // Only the day of month is compared, so the same day number in two different months
            // prints the short end form. getCalendar already falls back to now on a bad format, so
            // the catch mainly handles a null input, which is returned joined as raw text.
            if (cal1.get(Calendar.DAY_OF_MONTH) == cal2
                    .get(Calendar.DAY_OF_MONTH)) {
                time = (df1.format(cal1.getTime()) + "-" + df2.format(cal2
                        .getTime()));
            } else {
                time = (df1.format(cal1.getTime()) + "-" + df1.format(cal2
                        .getTime()));
            }
        } catch (Exception e) {
            time = SubscribeTime + "-" + SubscribeEndTime;
        }
        return time;
    }

    /**
     * An unparseable string leaves the calendar at the current time; a null string throws
     * NullPointerException, because only ParseException is caught.
     */
    public static Calendar getCalendar(String time) {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Calendar calendar = Calendar.getInstance();
        try {
            calendar.setTime(df.parse(time));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return calendar;
    }

    /**
     * An unparseable time is formatted as the current moment, because getCalendar falls back to
     * now; a null time throws inside getCalendar, which is swallowed here, so null is returned.
     */
    public static String formatTime(String time) {
        try {
            Calendar cal1 = getCalendar(time);
            SimpleDateFormat df1 = new SimpleDateFormat("MM月dd日 HH:mm");
            time = (df1.format(cal1.getTime()));
        } catch (Exception e) {
        }
        return time;
    }

    /**
     * 整数转中文（只支持10以内）
     */
    public static String num2chinese(int number) {
        // Only 1 to 10 map to numerals; anything else, including 0 and negatives, comes back as
        // its decimal string, so 11 gives "11".
        String Num = "";
        switch (number) {
            case 1:
                Num = "一";
                break;
            case 2:
                Num = "二";
                break;
            case 3:
                Num = "三";
                break;
            case 4:
                Num = "四";
                break;
            case 5:
                Num = "五";
                break;
            case 6:
                Num = "六";
                break;
            case 7:
                Num = "七";
                break;
            case 8:
                Num = "八";
                break;
            case 9:
                Num = "九";
                break;
            case 10:
                Num = "十";
                break;

            default:
                Num = number + "";
                break;
        }
        return Num;
    }

    /**
     * 替换成本接口
     *
     * @param urlString
     * @param mApp
     * @return
     */
    public static String replaceWebUr(String urlString, BaseApplication mApp) {
        if (TextUtils.isEmpty(urlString)) {
            return "";
        }
        // Delegates with an empty map, so only the built-in placeholders are filled.
        return replaceWebUr(urlString, mApp, new HashMap<String, String>());
    }

    /**
     * 替换成本接口
     *
     * @param urlString 当前链接
     * @param data      替换字段，key 为 字典的key data中的value
     * @param mApp      系统参数
     * @return
     */
    public static String replaceWebUr(String urlString, BaseApplication mApp, Map<String, String> data) {
        if (TextUtils.isEmpty(urlString)) {
            return "";
        }

        // Each String.replace swaps every literal occurrence. The built-in values go in without
        // URL encoding, and a null token, city or county makes replace throw NullPointerException.
        urlString = urlString.replace("{$userid}",
                "" + mApp.getBaseUserInfoConfig().getUserId());
        urlString = urlString.replace("{$usertoken}",
                mApp.getBaseUserInfoConfig().getToken());
        urlString = urlString.replace("{$city}",
                mApp.getLocationBean().getCity());
        urlString = urlString.replace("{$ver}", DeviceUtils.getVersionWithPlam(mApp));
        urlString = urlString.replace("{$county}", mApp.getLocationBean()
                .getCounty());
        urlString = urlString.replace("{$ctype}",
                mApp.getBaseSystemConfig().getCtype() + "");

        urlString = urlString.replace("{$plat}", "1");

        // Data keys are the full literal placeholder text and values are URL-encoded before
        // insertion. Built-ins are replaced first, so a data key such as "{$city}" no longer finds
        // a match; entries are applied in map iteration order.
        if (data != null) {
            Iterator<String> iterator = data.keySet().iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                String value = data.get(key);
                urlString = urlString.replace(key, Utility.URLEncoder(value));
            }
        }

        return urlString;
    }

    /**
     * 获取时间
     *
     * @param sysTime
     * @return
     */
    public static long getTime(String sysTime) {
        // Any parse failure, including a null input, returns the current time instead of throwing.
        long time = System.currentTimeMillis();
        SimpleDateFormat df;
        try {
            df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

            Date dateOfEndTime = df.parse(sysTime);
            time = dateOfEndTime.getTime();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return time;
    }

    public static String getCurrentTime() {
        return getCurrentTime(System.currentTimeMillis());
    }

    public static String getCurrentTime(long time) {
        // Formats in the default time zone; the empty-string result is returned only if format
        // throws.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date(time);
        String result = "";
        try {
            result = sdf.format(date);
        } catch (Exception e) {
        }
        return result;
    }

    public static String getCurrentDay() {
        return getCurrentDay(System.currentTimeMillis());
    }

    public static String getCurrentDay(long currentTime) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date(currentTime);
        String result = "";
        try {
            result = sdf.format(date);
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * dp转px
     */
    public static int Dp2Px(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel for positive values: 3dp at
        // density 1.5 gives 4.5 + 0.5 = 5.
        return (int) (dp * scale + 0.5f);
    }
}
