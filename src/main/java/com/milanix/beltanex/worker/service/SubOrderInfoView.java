/*
 * Shows one sub-order inside a multi-order listing: the constructor inflates a fixed item layout
 * and looks up its child views once, then refresh fills them from a MultOrder. refresh picks one
 * of two destination panels depending on whether the order was placed by photo. It passes the
 * shared image loader to the picture panel and to the extra-notes group. It also shows or hides
 * the text-note and special-note rows depending on whether those strings are empty. The
 * start-address panel is hidden during setup and refresh never shows it again, so only the
 * destination row is displayed.
 */
package com.milanix.beltanex.worker.service;

import android.content.Context;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvirel.activity.NotesViewGroup;
import com.alvirel.activity.TTSListViewAdapter;
import com.alvirel.util.FImageLoader;
import com.milanix.beltanex.lib.util.AudioPlayer;
import com.milanix.beltanex.worker.R;
import com.milanix.beltanex.worker.model.MultOrder;
import com.milanix.beltanex.worker.model.OrderModel;
import com.milanix.beltanex.worker.view.OrderDistanceView;
import com.milanix.beltanex.worker.view.PictureOrderView;

public class SubOrderInfoView extends LinearLayout {
	private MultOrder multOrder;
	private View address_end_icon;
	private TextView address_end_note, orderTextNode;
	private View order_note_ll, order_voice_note, address_start_icon;
	private TextView voice_note_tip;
	private TextView specialNotes;
	private NotesViewGroup order_extra_notes;
	OrderDistanceView distance_view;
	private View end_addr_panel0;
	private PictureOrderView end_addr_panel1;
	FImageLoader fImageLoader;
	View start_addr_panel;
	AudioPlayer mAudioPlayer;
	Context mContext;
	TextView start_addr;
	TextView end_addr;
	TextView tv_mult_money;

	/**
	 * The layout is built before the constructor returns, so refresh can be called at once. The
	 * image loader passed in here is kept and handed on to the picture panel and the notes group
	 * on every refresh.
	 */
	public SubOrderInfoView(Context context, AudioPlayer mAudioPlayer,
			FImageLoader fImageLoader) {
		super(context);
		this.mContext = context;
		this.mAudioPlayer = mAudioPlayer;
		this.fImageLoader = fImageLoader;
		InitView(context);
	}

	private void InitView(Context context) {
		// The layout is inflated without a parent, so its root layout parameters are dropped. That
		// is why an explicit full-width, wrap-content height is supplied when it is added.
		View view = LayoutInflater.from(context).inflate(
				R.layout.fl_sub_order_item, null);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		addView(view, params);
		address_start_icon = view.findViewById(R.id.address_start_icon);
		address_end_icon = view.findViewById(R.id.address_end_icon);
		address_end_note = (TextView) view.findViewById(R.id.end_replenish);
		order_extra_notes = (NotesViewGroup) view
				.findViewById(R.id.order_extra_notes);
		order_note_ll = view.findViewById(R.id.order_note_ll);
		orderTextNode = (TextView) view.findViewById(R.id.order_note1);
		order_voice_note = view.findViewById(R.id.order_voice_note);
		voice_note_tip = (TextView) view.findViewById(R.id.voice_note_tip);
		specialNotes = (TextView) view.findViewById(R.id.special_note);
		end_addr_panel0 = view.findViewById(R.id.end_addr_panel0);
		end_addr_panel1 = (PictureOrderView) view
				.findViewById(R.id.end_addr_panel1);
		tv_mult_money = (TextView) view.findViewById(R.id.tv_mult_money);
		distance_view = (OrderDistanceView) view
				.findViewById(R.id.distance_view);
		start_addr_panel = view.findViewById(R.id.start_addr_panel);
		start_addr_panel.setVisibility(View.GONE);
		// These two lookups search through this view, not the inflated child. They find their
		// targets only because the child was added above, so the addView call must stay before
		// them.
		start_addr = (TextView) findViewById(R.id.start_addr);
		start_addr.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
		TextPaint tp1 = start_addr.getPaint();
		tp1.setFakeBoldText(false);

		end_addr = (TextView) findViewById(R.id.end_addr);
		end_addr.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
		TextPaint tp2 = end_addr.getPaint();
		tp2.setFakeBoldText(false);
	}

	/**
	 * A null order is ignored and the previous content stays on screen. The destination panels and
	 * the special note are set in both directions, so a reused view does not keep visibility left
	 * over from an earlier order.
	 */
	public void refresh(MultOrder multOrder) {
		if (null != multOrder) {
			this.multOrder = multOrder;
			// 是否是同时下单
			TTSListViewAdapter.setIsMult(tv_mult_money,
					multOrder.getGoodsType(), multOrder.getFreightMoney(), true);
			// 是否是拍照下单还是文字下单
			if (OrderModel.isPictureOrder(multOrder.getSendType())) {
				end_addr_panel0.setVisibility(View.GONE);
				end_addr_panel1.setVisibility(View.VISIBLE);
				end_addr_panel1.InitData(multOrder.getPhotoOrderImgUrl(),
						fImageLoader);
			} else {
				end_addr_panel0.setVisibility(View.VISIBLE);
				end_addr_panel1.setVisibility(View.GONE);
			}
			distance_view.UpdateData(multOrder);

			end_addr.setText(multOrder.getDestination());
			address_end_icon.setBackgroundResource(R.drawable.icon_addr_collect);

			order_extra_notes.setFImageloader(fImageLoader);
			order_extra_notes.parseMultOrder(multOrder);

			// 默认是有备注内容的
			order_note_ll.setVisibility(View.VISIBLE);
			if (!TextUtils.isEmpty(multOrder.getNote())) {
				orderTextNode.setVisibility(View.VISIBLE);
				order_voice_note.setVisibility(View.GONE);
				orderTextNode.setText("备注：" + multOrder.getNote());
			} else {
				order_note_ll.setVisibility(View.GONE);
			}

			// The special note is its own row, shown only when the string is non-empty.
			if (TextUtils.isEmpty(multOrder.getSpecialNote())) {
				specialNotes.setVisibility(View.GONE);
			} else {
				specialNotes.setVisibility(View.VISIBLE);
				specialNotes.setText(multOrder.getSpecialNote());
			}

		}
	}

}
