/*
 * Holds one address group for a filter screen, together with the addresses in it, each carrying
 * its own selection flag. The group records whether it is expanded and how many of its addresses
 * are selected. Nothing here keeps selectNum in step with the addresses' flags, so code that
 * toggles an address must update the count itself.
 */
package com.milanix.beltanex.worker.bean;

import java.util.List;

/**
 * 校园单筛选：地址分组及组内地址，带选中状态
 */
public class FiltrateBean {
	private int GroupId;
	private String GroupName;
	/**
	 * May be null until set. The getter returns this same list, so changes made through it change
	 * the group.
	 */
	private List<GroupAddressListBean> GroupAddressList;
	// 分组是否展开
	private boolean select;
	// 组内选中的地址个数
	private int selectNum;

	public int getGroupId() {
		return GroupId;
	}

	public void setGroupId(int groupId) {
		GroupId = groupId;
	}

	public String getGroupName() {
		return GroupName;
	}

	public void setGroupName(String groupName) {
		GroupName = groupName;
	}

	public List<GroupAddressListBean> getGroupAddressList() {
		return GroupAddressList;
	}

	public void setGroupAddressList(List<GroupAddressListBean> groupAddressList) {
		GroupAddressList = groupAddressList;
	}

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}

	public int getSelectNum() {
		return selectNum;
	}

	public void setSelectNum(int selectNum) {
		this.selectNum = selectNum;
	}

	/**
	 * One address in a group. Detail address, gender limit and location have setters only in this
	 * class, so id, name and selection are the only values read back.
	 */
	public static class GroupAddressListBean {
		private int AddressId;
		private String AddressName;
		private String DetailAddress;
		private int GenderLimit;
		private String Loc;
		/**
		 * Separate from the group's select flag, which records expansion rather than selection.
		 */
		private boolean select;

		public int getAddressId() {
			return AddressId;
		}

		public void setAddressId(int addressId) {
			AddressId = addressId;
		}

		public String getAddressName() {
			return AddressName;
		}

		public void setAddressName(String addressName) {
			AddressName = addressName;
		}

		public void setDetailAddress(String detailAddress) {
			DetailAddress = detailAddress;
		}

		public void setGenderLimit(int genderLimit) {
			GenderLimit = genderLimit;
		}

		public void setLoc(String loc) {
			Loc = loc;
		}

		public boolean isSelect() {
			return select;
		}

		public void setSelect(boolean select) {
			this.select = select;
		}
	}
}
