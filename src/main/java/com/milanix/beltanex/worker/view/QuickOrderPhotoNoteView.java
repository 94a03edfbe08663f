/*
 * Shows an order's note panel, user remark, verification code and a row of up to three photo
 * thumbnails with an add-photo tile. UpdateData refreshes the text parts and addPhotoView rebuilds
 * the photo row. A shared click handler reads a tag map on each tile to either open a larger
 * preview or ask the QuickOrderStateFragment to take a photo. onDestroy releases the image loader.
 */
package com.milanix.beltanex.worker.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltavia.beltanex.worker.fragment.QuickOrderStateFragment;
import com.alvirel.activity.NotesViewGroup;
import com.alvirel.common.DensityUtil;
import com.alvirel.push.chat.PreviewImageActivity;
import com.alvirel.util.FImageLoader;
import com.milanix.beltanex.lib.util.Utility;
import com.milanix.beltanex.worker.R;
import com.milanix.beltanex.worker.model.OrderModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QuickOrderPhotoNoteView extends LinearLayout implements
		View.OnClickListener {

	Activity mContext;
	LinearLayout ll_photo_view;// 照片view
	NotesViewGroup note_view;
	View ll_user_note;
	TextView tv_user_note;// 用户备注
	TextView tv_indent_uu_code;
	QuickOrderStateFragment mOrderStateFragment;
	List<String> photoList;
	OrderModel mOrderModel;
	FImageLoader fimageLoader = null;
	/**
	 * Type values stored in each tile's tag, telling onClick whether to preview or to take a
	 * picture.
	 */
	private final int START_SUBSCALEIMAGE=0;
	private final int TAKE_PICTURE=1;
	public QuickOrderPhotoNoteView(Context context) {
		this(context, null);
	}

	public QuickOrderPhotoNoteView(Context context,
			@Nullable AttributeSet attrs) {
		super(context, attrs);
		InitView(context);
		InitData();
	}

	private void InitView(Context context) {
		removeAllViews();
		View contentView = LayoutInflater.from(context).inflate(
				R.layout.view_quick_order_photonote, null);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		addView(contentView, params);
		if (!isInEditMode()) {
			mContext = (Activity) context;
			fimageLoader = new FImageLoader(mContext);
			ll_photo_view=(LinearLayout) contentView.findViewById(R.id.ll_photo_view);
			// A weight sum of 3 with weight 1 per tile gives each of up to three tiles a third of
			// the row's width.
			ll_photo_view.setWeightSum(3);
			note_view = (NotesViewGroup) contentView.findViewById(R.id.note_view);
			note_view.setFImageloader(fimageLoader);
			ll_user_note=contentView.findViewById(R.id.ll_user_note);
			tv_user_note=(TextView) contentView.findViewById(R.id.tv_user_note);
			tv_indent_uu_code=(TextView) contentView.findViewById(R.id.tv_indent_uu_code);
		}
	}

	private void InitData() {
		photoList = new ArrayList<>();
	}

	public void UpdateData(OrderModel orderModel) {
		if (orderModel != null) {
			mOrderModel = orderModel;
			note_view.updateView(mOrderModel);
			if(!TextUtils.isEmpty(mOrderModel.getNote())){
				tv_user_note.setText(mOrderModel.getNote());
				ll_user_note.setVisibility(View.VISIBLE);
			}else{
				ll_user_note.setVisibility(View.GONE);
			}
			if(!TextUtils.isEmpty(mOrderModel.getVerCode())){
				tv_indent_uu_code.setText(mOrderModel.getVerCode());
				tv_indent_uu_code.setVisibility(View.VISIBLE);
			}else{
				tv_indent_uu_code.setVisibility(View.GONE);
			}
		}
	}

	public void addPhotoView(List<String> OrderPhotoList) {
		if (OrderPhotoList != null) {
			// photoList is replaced with a copy of the input so that tile positions index into it
			// on click; a null list leaves both the list and the row untouched.
			photoList.clear();
			photoList.addAll(OrderPhotoList);
			ll_photo_view.removeAllViews();
			if (OrderPhotoList.size() > 0) {
				ll_photo_view.setVisibility(View.VISIBLE);
				int len=0;
				// Only the first three entries get tiles. An empty entry is skipped, but the index
				// is still used as the tag, so a later tap maps to the right photoList element.
				if (OrderPhotoList.size() >= 3) {
					len=3;
				}else{
					len=OrderPhotoList.size();
				}
				for(int i=0;i<len;i++){
					if(!TextUtils.isEmpty(OrderPhotoList.get(i))){
						CircleImageView image=new CircleImageView(mContext);
						image.setOnClickListener(this);
						setTag(image, i, START_SUBSCALEIMAGE);
						image.setScaleType(ImageView.ScaleType.CENTER_CROP);
						image.setConer(DensityUtil.dip2px(mContext, 2));
						LayoutParams params = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f);
				      	// The first tile has no left margin and each later one gets 10dp, so gaps
				      	// appear only between tiles.
				      	if (i == 0) {
				      		params.setMargins(0, 0, 0, 0);
						}else{
							params.setMargins(DensityUtil.dip2px(mContext, 10), 0, 0, 0);
						}
				      	ll_photo_view.addView(image,params);
				      	if(fimageLoader!=null){
				      		fimageLoader.display(image, OrderPhotoList.get(i));
				      	}
					}
				}
				// The add tile appears only for fewer than three entries. Two photos give two
				// thumbnails plus the add tile in the third slot, and five photos show three
				// thumbnails and no add tile.
				if(OrderPhotoList.size() < 3){
					View mView = new View(mContext);
					mView.setBackgroundResource(R.drawable.icon_add_photo);
					mView.setOnClickListener(this);
					setTag(mView, 0, TAKE_PICTURE);
					LayoutParams params = new LayoutParams(0, LayoutParams.MATCH_PARENT,1.0f);
					params.setMargins(DensityUtil.dip2px(mContext, 10), 0, 0, 0);
					ll_photo_view.addView(mView,params);
				}
			}else{
				ll_photo_view.setVisibility(View.GONE);
			}
		}
	}
	private void setTag(View view, int position, int type) {
		Map<String, Integer> itemMap = new HashMap<String, Integer>();
		itemMap.put("Position", position);
		itemMap.put("Type", type);
		view.setTag(itemMap);
	}

	@Override
	public void onClick(View v) {
		// Taps made before UpdateData has supplied an order only raise a toast.
		if(mOrderModel==null){
			Utility.toastGolbalMsg(mContext, "获取订单信息失败，请刷新重试");
			return;
		}
		Map<String, Integer> itemMap=null;
		try {
			// A tag that is not a map throws here and is caught, leaving itemMap null so the tap
			// is ignored.
			itemMap = (Map<String, Integer>) v.getTag();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if(itemMap==null){
			return;
		}
		int type=itemMap.get("Type");
		int positioin=itemMap.get("Position");
		if(type==START_SUBSCALEIMAGE){
			if (positioin < photoList.size()) { //查看大图
				String mImageUrl=photoList.get(positioin);
				Intent intent = new Intent(mContext, PreviewImageActivity.class);
				if (!TextUtils.isEmpty(mImageUrl)) {
					// The preview opens the "_big" variant of the stored URL by replacing
					// "_small"; an empty URL opens nothing.
					String url = mImageUrl.replace("_small", "_big");
					intent.putExtra("ImageUrl", url);
					mContext.startActivity(intent);
				}
			}
		}else if(type==TAKE_PICTURE){//拍照
			if(mOrderStateFragment!=null){
				mOrderStateFragment.takePhoto(false);
			}
		}
	}

	public void setOrderStateFragment(QuickOrderStateFragment orderStateFragment) {
		this.mOrderStateFragment = orderStateFragment;
	}

	public void onDestroy() {
		if (fimageLoader != null) {
			// After this, addPhotoView still builds tiles but skips loading their images.
			fimageLoader.onDestroy();
			fimageLoader = null;
		}
	}
}
