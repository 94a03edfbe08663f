/*
 * Holds a chat group's name, slogan, leader, commissar, city, notice and members, and fills them
 * from a JSON body. parseGroupInfo writes into the model it is given and returns it. Each member
 * becomes a GroupMemberModel with a badge bitmask, the pinyin of the name and its first letter,
 * stored under its driver id.
 */
package com.alvirel.push.chat;

import android.text.TextUtils;

import com.normevia.contact.PinyinUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupInfoModel {
    private String GroupName = "";
    private String GroupSlogan = "";
    private int TeamLeaderID = 0;
    private int CommissarID = 0;
    private int CityID = 0;
    private String GroupNotice="";
    /**
     * Keyed by DriverID, so two members with the same id keep only the later one, and members
     * without an id share the empty key.
     */
    private Map<String, GroupMemberModel> GroupMembers = new HashMap<>();

    public String getGroupName() {
        return GroupName;
    }

    public void setGroupName(String groupName) {
        GroupName = groupName;
    }

    public String getGroupSlogan() {
        return GroupSlogan;
    }

    public void setGroupSlogan(String groupSlogan) {
        GroupSlogan = groupSlogan;
    }

    public int getTeamLeaderID() {
        return TeamLeaderID;
    }

    public void setTeamLeaderID(int teamLeaderID) {
        TeamLeaderID = teamLeaderID;
    }

    public int getCommissarID() {
        return CommissarID;
    }

    public void setCommissarID(int commissarID) {
        CommissarID = commissarID;
    }

    public int getCityID() {
        return CityID;
    }

    public void setCityID(int cityID) {
        CityID = cityID;
    }

    public Map<String, GroupMemberModel> getGroupMembers() {
        return GroupMembers;
    }

    public void setGroupMembers(Map<String, GroupMemberModel> groupMembers) {
        GroupMembers = groupMembers;
    }

    public String getGroupNotice() {
        return GroupNotice;
    }

    public void setGroupNotice(String groupNotice) {
        GroupNotice = groupNotice;
    }

    /**
     * An empty body or text that is not JSON returns the model untouched. A missing or non-array
     * GroupMembers leaves an empty member map; if an element fails partway, the members read
     * before it are kept.
     */
    public static GroupInfoModel parseGroupInfo(GroupInfoModel mGroupModel, String body) {
        if (!TextUtils.isEmpty(body)) {
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(body);
            } catch (Exception e) {
            }
            if (jsonObject != null) {
                mGroupModel.setGroupName(jsonObject.optString("GroupName", ""));
                mGroupModel.setGroupSlogan(jsonObject.optString("GroupSlogan", ""));
                mGroupModel.setTeamLeaderID(jsonObject.optInt("TeamLeaderID", 0));
                mGroupModel.setCommissarID(jsonObject.optInt("CommissarID", 0));
                mGroupModel.setCityID(jsonObject.optInt("CityID", 0));
                mGroupModel.setGroupNotice(jsonObject.optString("GroupNotice"));
                Map<String, GroupMemberModel> list = new HashMap<>();
                try {
                    JSONArray teamArray = jsonObject.getJSONArray("GroupMembers");
                    GroupMemberModel memberModel;
                    JSONObject tempJO;
                    for (int i = 0; i < teamArray.length(); i++) {
                        memberModel = new GroupMemberModel();
                        tempJO = teamArray.getJSONObject(i);

                        memberModel.setDriverID(tempJO.optString("DriverID", ""));
                        memberModel.setDriverName(tempJO.optString("DriverName", ""));
                        memberModel.setDriverPhoto(tempJO.optString("DriverPhoto", ""));
                        memberModel.setIsAllowSpeak(tempJO.optInt("IsAllowSpeak", 0));
                        // DriveBadge is pipe-separated; each part at position idx that parses to a
                        // positive number sets bit idx. For "1|0|3", bits 0 and 2 give 5. A
                        // non-number counts as 0, and a missing badge yields 0.
                        String DriverLevel=tempJO.optString("DriveBadge");
                        int num=0;
                        String[] subChar = DriverLevel.split("\\|");
                        if (subChar != null) {
                            int amount = 0;
                            for (int idx = 0; idx < subChar.length; idx++) {
                                int index = 0;
                                try
                                {
                                    index = Integer.parseInt(subChar[idx]);
                                }
                                catch (Exception e)
                                {
                                    e.printStackTrace();
                                }
                                // Java masks int shift counts to five bits, so a part at position
                                // 32 or later sets the same bit as position idx minus 32.
                                amount = index > 0 ? amount + (1 << idx) : amount;
                            }
                            num=amount;
                        }
                        memberModel.setDriverLevel(num);
                        memberModel.setJobNumber(tempJO.optString("JobNumber"));
                        // Pinyin comes from the driver name, and its first letter is stored
                        // upper-cased.
                        memberModel.setPinYin(PinyinUtils.getPingYin(memberModel.getDriverName()));
                        memberModel.setFirstPinYin(getFirstSpell(memberModel.getPinYin()));
                        list.put(memberModel.getDriverID(), memberModel);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                mGroupModel.setGroupMembers(list);
            }
        }
        return mGroupModel;
    }

    /**
     * Returns the first character upper-cased, for example "zhangsan" gives "Z", or "#" when the
     * text is null or empty.
     */
    static String getFirstSpell(String english) {
        return TextUtils.isEmpty(english) ? "#" : english.substring(0, 1).toUpperCase();
    }
}
