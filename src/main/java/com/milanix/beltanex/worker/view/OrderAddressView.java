/*
 * Fills an order card's start and destination rows in a vertical LinearLayout inflated from one
 * layout. Each of the three model overloads of UpdateOrderModel reads the same ten values from
 * OrderModel, DoneModel or MainModel. They pass these, with the image loader, to the field-based
 * overload, which picks icons, texts and note visibility from sendtype and
 * Utility.getSchoolOrderType. It also decides whether the destination row shows text or a picture
 * panel. UpdateSubOrderModel reuses the same child views for a MultOrder sub-order. The child
 * views are looked up once in InitView, and every later update writes into them, so each update
 * overwrites whatever an earlier one left behind.
 */
package com.milanix.beltanex.worker.view;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvirel.activity.TTSListViewAdapter;
import com.alvirel.common.DensityUtil;
import com.alvirel.util.FImageLoader;
import com.milanix.beltanex.lib.util.Utility;
import com.milanix.beltanex.worker.R;
import com.milanix.beltanex.worker.model.DoneModel;
import com.milanix.beltanex.worker.model.MainModel;
import com.milanix.beltanex.worker.model.MultOrder;
import com.milanix.beltanex.worker.model.OrderModel;

public class OrderAddressView extends LinearLayout {
	Context context;

	public OrderAddressView(Context context) {
		// Passing null attributes keeps both constructors on the same path, so InitView runs for
		// either.
		this(context, null);
	}

	public OrderAddressView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		InitView(context);
	}

	/**
	 * end_addr_panel0 is the text destination row and end_addr_panel1 the picture row; each full
	 * update makes exactly one of them visible.
	 */
	private View start_addr_panel, end_addr_panel0, address_start_icon, address_end_icon;
	private TextView start_addr, address_start_note, end_addr, address_end_note;
	private PictureOrderView end_addr_panel1;

	private void InitView(Context context) {
		this.context = context;
		setOrientation(VERTICAL);
		LayoutInflater.from(context).inflate(R.layout.include_order_address, this);
		// In the layout editor only the inflation runs and every field stays null, so the update
		// methods can only be used in a running app.
		if (!isInEditMode()) {
			start_addr_panel = this.findViewById(R.id.start_addr_panel);
			address_start_icon = this.findViewById(R.id.address_start_icon);
			start_addr = (TextView) this.findViewById(R.id.start_addr);
			start_addr.setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL);
			address_start_note = (TextView) this.findViewById(R.id.start_replenish);

			end_addr_panel0 = this.findViewById(R.id.end_addr_panel0);
			address_end_icon = this.findViewById(R.id.address_end_icon);
			end_addr = (TextView) this.findViewById(R.id.end_addr);
			end_addr.setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL);
			address_end_note = (TextView) this.findViewById(R.id.end_replenish);

			end_addr_panel1 = (PictureOrderView) this.findViewById(R.id.end_addr_panel1);
			// The picture panel gets its size in pixels, converted from 58dp by DensityUtil, so it
			// scales with screen density.
			end_addr_panel1.InitSize(DensityUtil.dip2px(context, 58));
		}
	}

	/**
	 * getGoodsType becomes startremark, getNote becomes mEndRemark (shown under the start row) and
	 * getUserDestination becomes the note under the destination row.
	 */
	public void UpdateOrderModel(OrderModel model, FImageLoader imageLoader) {
		int sendtype = model.getSendType();
		String startaddr = model.getStAddress();
		String startremark = model.getGoodsType(), startSncAdd = model.getUserStartAddress();
		String mEndAddr = model.getEnAddress(), mEndRemark = model.getNote();
		String mLineTime = model.getLineUpTimeInfo();
		String purl = model.getPhotoOrderImgUrl();
		String userDestination = model.getUserDestination();
		int orderType=model.getServiceType();
		// mEndRemark is passed before mEndAddr, the reverse of how the locals were read, to match
		// the parameter order of the field overload.
		UpdateOrderModel(sendtype, startaddr, startremark, startSncAdd, mEndRemark, mEndAddr, mLineTime, purl,userDestination,orderType, imageLoader);
	}

	/**
	 * DoneModel supplies the same values through getStartAddress and getDestination instead of
	 * getStAddress and getEnAddress.
	 */
	public void UpdateOrderModel(DoneModel model, FImageLoader imageLoader) {
		int sendtype = model.getSendType();
		String startaddr = model.getStartAddress();
		String startremark = model.getGoodsType(), startSncAdd = model.getUserStartAddress();
		String mEndAddr = model.getDestination(), mEndRemark = model.getNote();
		String mLineTime = model.getLineUpTimeInfo();
		String purl = model.getPhotoOrderImgUrl();
		String userDestination = model.getUserDestination();
		int orderType=model.getServiceType();

		UpdateOrderModel(sendtype, startaddr, startremark, startSncAdd, mEndRemark, mEndAddr, mLineTime, purl, userDestination,orderType,imageLoader);
	}

	public void UpdateOrderModel(MainModel model, FImageLoader imageLoader) {
		int sendtype = model.getSendType();
		String startaddr = model.getStAddress();
		String startremark = model.getGoodsType(), startSncAdd = model.getUserStartAddress();
		String mEndAddr = model.getEnAddress(), mEndRemark = model.getNote();
		String mLineTime = model.getLineUpTimeInfo();
		String purl = model.getPhotoOrderImgUrl();
		String userDestination = model.getUserDestination();
		int orderType=model.getServiceType();
		UpdateOrderModel(sendtype, startaddr, startremark, startSncAdd, mEndRemark, mEndAddr, mLineTime, purl, userDestination,orderType,imageLoader);
	}

	/**
	 * Steps run as start icon, start text, start note, destination panel, end icon, end text,
	 * start-row visibility and end note. Later steps may overwrite earlier ones, so this order
	 * decides what is shown.
	 */
	public void UpdateOrderModel(int sendtype, String startaddr, String startremark, String startSncAdd,
			String mEndRemark, String mEndAddr, String mLineTime,String pictureurl,String enUserRemark, int orderType,FImageLoader imageLoader) {
		// start addr
		setStartIcon(address_start_icon, sendtype);
		// For sendtype 5 both the start text and its note view are handed to
		// TTSListViewAdapter.setNearBuyAddr.
		if (sendtype == 5) {
			TTSListViewAdapter.setNearBuyAddr(start_addr, address_start_note, startaddr);
		} else if ((Utility.getSchoolOrderType(orderType, sendtype)==1)) {
			// School type 1 shows the goods-type text in place of the start address.
			start_addr.setText(startremark);
		} else {
			start_addr.setText(startaddr);
		}

		// The empty branch leaves the note as setNearBuyAddr set it at the earlier sendtype 5
		// step; writing it here would overwrite that.
		if (sendtype == 5) {

		} else if ((Utility.getSchoolOrderType(orderType, sendtype)==1)) {
			if (!TextUtils.isEmpty(mEndRemark)) {
				address_start_note.setVisibility(VISIBLE);
				address_start_note.setText(mEndRemark);
			} else {
				address_start_note.setVisibility(GONE);
			}
		} else if((Utility.getSchoolOrderType(orderType, sendtype)==2)){
			// Unlike the last branch, school type 2 shows the note even when startSncAdd is empty.
			address_start_note.setText(startSncAdd);
			address_start_note.setVisibility(VISIBLE);
		}else {
			if (TextUtils.isEmpty(startSncAdd)) {
				address_start_note.setVisibility(GONE);
			} else {
				address_start_note.setText(startSncAdd);
				address_start_note.setVisibility(VISIBLE);
			}
		}

		// end addr
		if (OrderModel.isPictureOrder(sendtype)) {
			// Only picture orders load pictureurl through the image loader; other orders just hide
			// the picture panel.
			end_addr_panel0.setVisibility(GONE);
			end_addr_panel1.setVisibility(VISIBLE);
			end_addr_panel1.InitData(pictureurl, imageLoader);
		} else {
			end_addr_panel0.setVisibility(VISIBLE);
			end_addr_panel1.setVisibility(GONE);
		}

		setEndIcon(address_end_icon, sendtype,orderType);

		if (OrderModel.getOrderType(sendtype) == 1) {// 排队才将时间显示到订单的第二行
			// This text is replaced again further down for sendtypes 10, 6, 16 and 7.
			end_addr.setText(mLineTime);
		} else {
			end_addr.setText(mEndAddr);
		}

		// This step must come after the end text is set so the start address wins. The start row
		// is then hidden, except for school type 1, where it holds the goods-type text.
		if (sendtype == 10 || sendtype == 6 || sendtype ==16 || sendtype == 7) {// 帮帮订单：第二行显示起始地址内容
			end_addr.setText(startaddr);
			if ((Utility.getSchoolOrderType(orderType, sendtype)==1)) {
				start_addr_panel.setVisibility(VISIBLE);
			}else{
				start_addr_panel.setVisibility(GONE);
			}

		}else{
			// Visibility is reset on every call because an earlier update or UpdateSubOrderModel
			// may have hidden the row.
			start_addr_panel.setVisibility(VISIBLE);
		}

		// enUserRemark carries the model's user destination, and its note is hidden when it is
		// null or empty.
		if(!TextUtils.isEmpty(enUserRemark)){
			address_end_note.setVisibility(VISIBLE);
			address_end_note.setText(enUserRemark);
		}else{
			address_end_note.setVisibility(GONE);
		}
	}

	public void SetonPictureClickListener(OnClickListener listener) {
		// end_addr_panel1 is still null when the view was built in edit mode.
		if (end_addr_panel1 != null)
			end_addr_panel1.setOnClickListener(listener);
	}

	public PictureOrderView getPictureOrder() {
		return end_addr_panel1;
	}

	/**
	 * Only the start row, end icon and the two address texts are touched; the notes, start icon
	 * and picture panels keep whatever a previous update set.
	 */
	public void UpdateSubOrderModel(MultOrder model){
		//end addr
		start_addr_panel.setVisibility(View.GONE);
		address_end_icon.setBackgroundResource(R.drawable.icon_addr_collect);
		// For sendtype 9 the start text shows the line-up time info instead of the start address.
		if(model.getSendType()==9){
			start_addr.setText(model.getLineUpTimeInfo());
			end_addr.setText(model.getDestination());
		}else{
			start_addr.setText(model.getStartAddress());
			end_addr.setText(model.getDestination());
		}
	}

	/**
	 * A sendtype outside these groups leaves the background unchanged, so the view keeps the icon
	 * from its previous update.
	 */
	private void setStartIcon(View startIcon, int sendtype) {
		if (sendtype == 0 || sendtype == 3 || sendtype == 11 || sendtype == 12 || sendtype == 13
				|| sendtype == 14 || sendtype == 15 || sendtype == 17) {// 收货
			startIcon.setBackgroundResource(R.drawable.icon_addr_get);
		} else if (sendtype == 10 || sendtype == 6 || sendtype ==16 || sendtype == 7) {// 帮帮
			startIcon.setBackgroundResource(R.drawable.icon_addr_help);
		} else if (sendtype == 4) {// 排队
			startIcon.setBackgroundResource(R.drawable.icon_addr_waitline);
		} else if (sendtype == 1 || sendtype == 5) {//代购
			startIcon.setBackgroundResource(R.drawable.icon_addr_buy);
		}
	}

	/**
	 * Sendtypes 1 and 5 get the collect icon here but the buy icon at the start. Unlisted values
	 * leave the old background in place.
	 */
	private void setEndIcon(View endIcon, int sendtype, int orderType) {
		if (sendtype == 0 || sendtype == 3 || sendtype == 11 || sendtype == 12 || sendtype == 13
				|| sendtype == 14 || sendtype==1 || sendtype==5 || sendtype==15 || sendtype == 17) {// 收货
			endIcon.setBackgroundResource(R.drawable.icon_addr_collect);
		} else if (sendtype == 10 || sendtype == 6 || sendtype ==16 || sendtype == 7) {// 帮帮
			if ((Utility.getSchoolOrderType(orderType, sendtype)==1)) {
				endIcon.setBackgroundResource(R.drawable.icon_addr_address);
			} else {
				endIcon.setBackgroundResource(R.drawable.icon_addr_help);
			}
		} else if (sendtype == 4) {// 排队
			endIcon.setBackgroundResource(R.drawable.icon_addr_time);
		}
	}
}
