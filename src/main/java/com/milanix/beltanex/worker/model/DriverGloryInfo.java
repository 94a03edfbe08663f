/*
 * Collects two lists for display: plain info strings added through AddInfo and GroupItem entries
 * added through AddGroupItem. It also carries a public GroupState number that starts at 0. Both
 * getters hand back the live lists, so items added later through either method show up in lists
 * fetched earlier.
 */
package com.milanix.beltanex.worker.model;

import java.util.ArrayList;
import java.util.List;

public class DriverGloryInfo {

    List<String> dataList = new ArrayList<String>();
    List<GroupItem> mGroupItems = new ArrayList<GroupItem>();
    public int GroupState = 0;

    public void AddInfo(String infoString) {
        dataList.add(infoString);
    }

    public void AddGroupItem(GroupItem i) {
        mGroupItems.add(i);
    }

    public List<String> getData() {
        return dataList;
    }

    public List<GroupItem> getGroupItems() {
        return mGroupItems;
    }

    /**
     * Holds four text values for one group. The fields start as empty strings, so an item made
     * with the no-arg constructor returns "" rather than null. The four-argument constructor and
     * the setters store whatever they are given, null included.
     */
    public static class GroupItem {

        String GroupName = "";
        String GroupCode = "";
        String LeaderPhoto = "";
        String LeaderName = "";
        public GroupItem(){

        }
        public GroupItem(String groupName,String groupCode,String leaderPhoto,String leaderName){
            GroupName = groupName;
            GroupCode = groupCode;
            LeaderPhoto = leaderPhoto;
            LeaderName = leaderName;
        }

        public String getGroupName() {
            return GroupName;
        }

        public void setGroupName(String groupName) {
            GroupName = groupName;
        }

        public String getGroupCode() {
            return GroupCode;
        }

        public void setGroupCode(String groupCode) {
            GroupCode = groupCode;
        }

        public String getLeaderPhoto() {
            return LeaderPhoto;
        }

        public void setLeaderPhoto(String leaderPhoto) {
            LeaderPhoto = leaderPhoto;
        }

        public String getLeaderName() {
            return LeaderName;
        }

        public void setLeaderName(String leaderName) {
            LeaderName = leaderName;
        }
    }
}
