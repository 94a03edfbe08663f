/*
 * Backs the grab list with one row per RedPacketGrabInfo plus one extra trailing row built from
 * the record layout. The activity fills it with reloadData for the first page and addData for
 * later pages. RedPacketState and MessageType, set only by reloadData, decide the best-grab badge
 * and the money unit of every row.
 */
package com.wt.beltanex.worker.redpackage;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvirel.anno.FCallback;
import com.milanix.beltanex.lib.util.DeviceUtils;
import com.alvirel.util.FImageLoader;
import com.milanix.beltanex.lib.util.Utility;
import com.milanix.beltanex.worker.BaseApplication;
import com.milanix.beltanex.worker.R;

import java.util.ArrayList;
import java.util.List;

public class RedPacketListAdapter extends BaseAdapter {
	Context mContext;
	public List<RedPacketGrabInfo> infos;
	int RedPacketState = 1;
	String MessageType = "";
	FImageLoader fImageLoader;
	BaseApplication app;
	public RedPacketListAdapter(Context mContext,FImageLoader fImageLoader) {
		this.mContext = mContext;
		infos = new ArrayList<RedPacketGrabInfo>();
		this.fImageLoader=fImageLoader;
		app = Utility.getBaseApplication(mContext);
	}

	@Override
	public int getCount() {
		// The extra count is the trailing record row, which exists even when the list is empty
		// (count 1).
		return infos.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		return infos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view without a tag is not reused, so a fresh row layout is inflated.
		if (convertView == null || convertView.getTag() == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.red_packet_adapter, null);
		}
		// The trailing row is inflated anew on each call and never filled from data.
		if (position == infos.size()) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.red_packet_record, null);
		} else {
			RedPacketGrabInfo model = infos.get(position);

			if (model == null) {
				Log.e("Wt", "Error");
				// A null entry is drawn as an empty View instead of a row.
				return new View(mContext);
			} else {
				ImageView driver_head = DeviceUtils.getHolderView(convertView,
						R.id.driver_head);
				TextView txt_other_driver_name = DeviceUtils.getHolderView(
						convertView, R.id.txt_other_driver_name);
				TextView txt_grab_packet_time = DeviceUtils.getHolderView(
						convertView, R.id.txt_grab_packet_time);
				TextView txt_packet_money = DeviceUtils.getHolderView(
						convertView, R.id.txt_packet_money);
				View view_grab_best = DeviceUtils.getHolderView(convertView,
						R.id.view_grab_best);
				if (!TextUtils.isEmpty(model.getPhoto())) {
					if(fImageLoader!=null){
						fImageLoader.display(driver_head, model.getPhoto());
					}
				}
				txt_other_driver_name.setText(model.getRedPacketDriverName());
				txt_grab_packet_time.setText(model.getRedPacketTime());
				if (!TextUtils.isEmpty(MessageType)
						&& MessageType.equals("UU_RED_BAG")) {
					// U币 amounts are truncated to whole numbers, e.g. 5.9 shows "5U币"; otherwise
					// the same value shows "5.9元".
					txt_packet_money.setText((int) model.getRedPacketMoney()
							+ "U币");
				} else {
					txt_packet_money.setText(model.getRedPacketMoney() + "元");
				}
				// The badge appears only when the packet state is 2 and this grab is flagged best
				// (IsBest 1).
				if (RedPacketState == 2 && model.getIsBest() == 1) {
					view_grab_best.setVisibility(View.VISIBLE);
				} else {
					view_grab_best.setVisibility(View.GONE);
				}
			}

		}
		return convertView;
	}

	@FCallback(name = RedPacketListActivity.class)
	public void reloadData(List<RedPacketGrabInfo> list, int RedPacketState,
			String MessageType) {
		// Clearing before adding makes this a full replace; the list passed in must not be null.
		this.infos.clear();
		this.infos.addAll(list);
		this.RedPacketState = RedPacketState;
		this.MessageType = MessageType;
		this.notifyDataSetChanged();
	}

	public void addData(List<RedPacketGrabInfo> list) {
		this.infos.addAll(list);
		this.notifyDataSetChanged();
	}


}
