/*
 * Caches the child views of a recycled list row in a SparseArray kept as the row's tag, so each id
 * goes through findViewById once per row; any other tag object on the row is replaced by the
 * cache.
 */
package com.normevia.contact.thread;

import android.util.SparseArray;
import android.view.View;

/**
 * 列表复用:子控件缓存在 convertView 的 tag(SparseArray)里
 */
public class Util {
	@SuppressWarnings("unchecked")
	public static View getHolderView(View convertView, int id) {
		SparseArray<View> holder = null;
		if (convertView.getTag() instanceof SparseArray) {
			holder = (SparseArray<View>) convertView.getTag();
		}
		if (holder == null) {
			holder = new SparseArray<View>();
			convertView.setTag(holder);
		}
		View child = holder.get(id);
		if (child == null) {
			child = convertView.findViewById(id);
			holder.put(id, child);
		}
		return child;
	}
}
