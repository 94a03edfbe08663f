/*
 * Item-type option built from one reply entry; it keeps the name and the Selected value as given,
 * where 1 means selected by default, and has no setters.
 */
package com.milanix.beltanex.worker.bean;

/**
 * 补填物品类型的可选项，Selected 为1表示默认选中
 */
public class SupplyGoodsBean {
	private String Name;
	private int Selected;

	public SupplyGoodsBean(String name, int selected) {
		Name = name;
		Selected = selected;
	}

	public String getName() {
		return Name;
	}

	public int getSelected() {
		return Selected;
	}
}
