/*
 * Shows a two-page vertical pager built from the driver glory info held in the application config,
 * with a title taken from the first two data strings. The adapter inflates each page the first
 * time it is needed, caches it in a SparseArray by position, and rebinds data and listeners every
 * time the page is instantiated. Page 1 also creates the next and join-group buttons and routes
 * them to this activity's onClick. Sharing screenshots the title and both cached pages, keeps that
 * bitmap until the next share or onDestroy, and hands it to FAuthUtil through a two-item share
 * dialog.
 */
package com.milanix.beltanex.worker.activity.indes;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.alvirel.anno.FCallback;
import com.alvirel.comdialog.v2.BaseDialog;
import com.alvirel.comdialog.v2.CommonDialog;
import com.alvirel.comdialog.v2.CommonShareDialog;
import com.alvirel.comdialog.v2.ShareThreeDialogItemView;
import com.alvirel.util.FImageLoader;
import com.milanix.beltanex.lib.util.FWebUtils;
import com.milanix.beltanex.lib.util.Utility;
import com.milanix.beltanex.worker.FAuthUtil;
import com.milanix.beltanex.worker.R;
import com.milanix.beltanex.worker.activity.BaseActivity;
import com.milanix.beltanex.worker.asyn.GetGroupShareShotCast;
import com.milanix.beltanex.worker.model.DriverGloryInfo;

import java.util.ArrayList;
import java.util.List;

public class FirstDriverIndexActivity extends BaseActivity implements View.OnClickListener{
	VerticalViewPager mViewPager;
	View backView,shareView,next_go,addDriverGroupView;
	TextView titleTextView;
	DriverGloryInfo mDriverGloryInfo;
    Bitmap resultBitmap=null;
    CommonShareDialog shareDialog;
    ShareImageView mShareImageView;
    View arrowBottomView;
    /**
     * Its size sets the pager's page count, and its entries are the inflated pages that are reused
     * when a page is instantiated again.
     */
    SparseArray<View> lists=new SparseArray<View>();
    FAuthUtil mAuthUtil;
    FImageLoader fImageLoader;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.first_index_viewpager);
		// Read first, because the title in InitData and the pages built by the adapter both depend
		// on it.
		mDriverGloryInfo=mApplication.getBaseUserInfoConfig().getDriverGloryInfo();
		InitView();
		InitData();
	}
	private void InitView(){
		backView=findViewById(R.id.back);
		backView.setOnClickListener(this);
		shareView=findViewById(R.id.share);
		shareView.setOnClickListener(this);
		titleTextView=(TextView)findViewById(R.id.title);
		// Two null slots make getCount return 2 before any page has been inflated.
		for(int i=0;i<2;i++){
			lists.put(i, null);
		}
		mViewPager=(VerticalViewPager)findViewById(R.id.my_viewpager);
		mViewPager.setAdapter(mPagerAdapter);
	}
	private void InitData(){
		mAuthUtil=new FAuthUtil(this, null);
		mAuthUtil.InitData();
		// The title needs at least two data entries. For example, data "A","B" gives "A\nB", and
		// an empty second entry gives just "A".
		if(mDriverGloryInfo!=null&&mDriverGloryInfo.getData().size()>1){
			StringBuffer mBuffer=new StringBuffer();
			mBuffer.append(mDriverGloryInfo.getData().get(0));	
			String sbuString=mDriverGloryInfo.getData().get(1);
			if(!TextUtils.isEmpty(sbuString)){
				mBuffer.append("\n");
				mBuffer.append(sbuString);
			}
			titleTextView.setText(mBuffer.toString());
		}else titleTextView.setText("");
		fImageLoader=new FImageLoader(this);
	}
	@Override
	public void onClick(View view) {
		if(view.equals(backView)){
			finish();
		}else if(view.equals(shareView)){
			//make sure a page exists before taking the screenshot
			if(lists.get(0)==null){
				// The else-if builds at most one missing page per click, trying page 0 first, and
				// instantiateItem also adds that page to the pager.
				mPagerAdapter.instantiateItem(mViewPager, 0);
			}
			else if(lists.get(1)==null){
				mPagerAdapter.instantiateItem(mViewPager, 1);
			}
			// Frees the previous screenshot before replacing it, so only one share bitmap is held
			// at a time.
			RecycleBitmap();
			GetGroupShareShotCast mCast=new GetGroupShareShotCast(this, titleTextView, lists.get(0), lists.get(1));
			// The result may be null; shareImage then shows a failure toast instead of sharing.
			resultBitmap=mCast.startShotCast();
			shareDialog();
		}else if(view.equals(next_go)&&next_go!=null){
			finish();
		}else if(view.equals(addDriverGroupView)&&addDriverGroupView!=null){
			// The team page opens in the app's web screen only when the config gives a non-empty
			// URL.
			String urlString=mApplication.getBaseSystemConfig().getDriverTeamUrl();
			if(!TextUtils.isEmpty(urlString)){
				Intent intent=FWebUtils.getWebIntent(this, mApplication, "", urlString, null);
				this.startActivity(intent);
			}
		}
	}
	/**
	 * instantiateItem inflates layout first_index_viewpager1 for position 0 and
	 * first_index_viewpager2 for any other position, the first time only; after that it reuses the
	 * cached view.
	 */
	PagerAdapter mPagerAdapter=new PagerAdapter(){
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View root=null;	
			if(lists.get(position)!=null){
				root=lists.get(position);
			}else {
				if(position==0){
					root=LayoutInflater.from(FirstDriverIndexActivity.this).inflate(R.layout.first_index_viewpager1, null);
				}else{
					root=LayoutInflater.from(FirstDriverIndexActivity.this).inflate(R.layout.first_index_viewpager2, null);
				}
				lists.put(position,root);
			}
			InitMyView(root,position);
			// A cached view has to be detached by destroyItem before it can be added again,
			// because a view cannot have two parents.
			container.addView(root,0);
			return root;
		}
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The view is removed from the pager but stays in the cache, so the next
			// instantiateItem for that position reuses it.
			if(lists.get(position)!=null){
				container.removeView(lists.get(position));
			}
		}
		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view==object;
		}

		@Override
		public int getCount() {
			return lists.size();
		}
		
		// Page 0 fills the share view from the data list, using index 8 as the bottom index text
		// or a blank when the list has 8 or fewer entries, and starts the arrow animation. Page 1
		// switches on GroupState: 0 shows recommended groups, and any other value shows the
		// personal and group changes read from index 10. Index 9, when present, becomes the rank
		// label followed by 名.
		private void InitMyView(View root,int position){
			if(position==0){
				mShareImageView=(ShareImageView)root.findViewById(R.id.my_share_view);
				if(mDriverGloryInfo!=null){
					mShareImageView.InitShareData(mDriverGloryInfo.getData(),2);
					if(mDriverGloryInfo.getData().size()>8){
						mShareImageView.InitBottomIndex(mDriverGloryInfo.getData().get(8));
					}else {
						mShareImageView.InitBottomIndex("");
					}
				}
				arrowBottomView=root.findViewById(R.id.arrow);
				arrowBottomView.startAnimation(AnimationUtils.loadAnimation(FirstDriverIndexActivity.this, R.anim.first_arrow_ainm));
			}else{
				View second_index_top_infos=root.findViewById(R.id.second_index_top_infos);
				TextView second_index=(TextView)root.findViewById(R.id.second_index);
				View recommend_drivers=root.findViewById(R.id.recommend_drivers);
				View driver_persion_data=root.findViewById(R.id.driver_persion_data);
				if(second_index!=null&&mDriverGloryInfo!=null){
					if(mDriverGloryInfo.GroupState==0){
						second_index.setText("优秀战队推荐");
						recommend_drivers.setVisibility(View.VISIBLE);
						driver_persion_data.setVisibility(View.GONE);
						// With no group items the header block is hidden and InitDriverData is
						// skipped, so addDriverGroupView stays unset.
						if(mDriverGloryInfo.getGroupItems().size()==0)second_index_top_infos.setVisibility(View.GONE);
						else {
							second_index_top_infos.setVisibility(View.VISIBLE);
							InitDriverData(recommend_drivers, mDriverGloryInfo.getGroupItems());
						}
					}else {
						second_index.setText("昨日战队回顾");
						recommend_drivers.setVisibility(View.GONE);
						driver_persion_data.setVisibility(View.VISIBLE);
						InitDriverPersionInfo(driver_persion_data, mDriverGloryInfo.getData(), 10);
					}
				}
				TextView how_driver=(TextView)root.findViewById(R.id.how_driver);
				if(how_driver!=null&&mDriverGloryInfo!=null&&mDriverGloryInfo.getData().size()>9){
					how_driver.setText(mDriverGloryInfo.getData().get(9)+"名");
				}
				next_go=root.findViewById(R.id.next_go);
				next_go.setOnClickListener(FirstDriverIndexActivity.this);
			}
		}
		// Reads four entries starting at i: the personal text at i, its change at i+1, the group
		// text at i+2, and the group change at i+3. A change that is missing or not an int keeps
		// the previous code value, which starts at 0. Zero or more selects the arrow and shows 上升,
		// so "5" gives 上升5点 and "-3" gives 下降3点.
		private void InitDriverPersionInfo(View driver_persion_data,List<String> data,int i){
			TextView persion_offer=(TextView)driver_persion_data.findViewById(R.id.persion_offer);
			TextView persion_offer_code=(TextView)driver_persion_data.findViewById(R.id.persion_offer_code);
			View persion_offer_code_arrow=driver_persion_data.findViewById(R.id.persion_offer_code_arrow);
			if(data.size()>i)persion_offer.setText(data.get(i));
			else persion_offer.setText("");
			int code=0;
			try{
				code=Integer.parseInt(data.get(i+1));
			}catch (Exception e) {
			}
			if(code>=0){
				persion_offer_code_arrow.setSelected(true);
				persion_offer_code.setText("上升"+code+"点");
			}else {
				persion_offer_code_arrow.setSelected(false);
				persion_offer_code.setText("下降"+Math.abs(code)+"点");
			}
			TextView group_offer=(TextView)driver_persion_data.findViewById(R.id.group_offer);
			TextView group_offer_code=(TextView)driver_persion_data.findViewById(R.id.group_offer_code);
			View group_offer_code_arrow=driver_persion_data.findViewById(R.id.group_offer_code_arrow);
			if(data.size()>i+2)group_offer.setText(data.get(i+2));
			else group_offer.setText("");
			try{
				code=Integer.parseInt(data.get(i+3));
			}catch (Exception e) {
			}
			if(code>=0){
				group_offer_code_arrow.setSelected(true);
				group_offer_code.setText("上升"+code+"点");
			}else {
				group_offer_code_arrow.setSelected(false);
				group_offer_code.setText("下降"+Math.abs(code)+"点");
			}
		}
		private void InitDriverData(View recommend_drivers,List<DriverGloryInfo.GroupItem> groupItems){
			int id;
			for(int i=0;i<groupItems.size();i++){
				// Ids are looked up by name with the item index as a suffix, for example
				// drivergroup_name0, driver_head0 and driver_capt0 for the first item.
				// getIdentifier returns 0 when no such id exists, so that view is skipped and
				// items beyond the layout's slots are ignored.
				id=getResources().getIdentifier("drivergroup_name"+i, "id", getPackageName());
				if(id!=0){
					TextView driver_GroupTextView=(TextView)recommend_drivers.findViewById(id);
					driver_GroupTextView.setText(groupItems.get(i).getGroupName());
				}
				id=getResources().getIdentifier("driver_head"+i,"id",getPackageName());
				if(id!=0){
					View driver_headView=recommend_drivers.findViewById(id);
					// No head image is loaded if this page is built before InitData has created
					// fImageLoader.
					if(fImageLoader!=null)fImageLoader.display(driver_headView, groupItems.get(i).getLeaderPhoto());
				}
				id=getResources().getIdentifier("driver_capt"+i, "id", getPackageName());
				if(id!=0){
					TextView driver_captView=(TextView)recommend_drivers.findViewById(id);
					driver_captView.setText(groupItems.get(i).getGroupName());
				}
			}
			addDriverGroupView=recommend_drivers.findViewById(R.id.add_driver_group);
			addDriverGroupView.setOnClickListener(FirstDriverIndexActivity.this);
		}
	};
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(mShareImageView!=null)mShareImageView.onDestroy();
		if(arrowBottomView!=null)arrowBottomView.clearAnimation();
		if(mAuthUtil!=null)mAuthUtil.onDestroy();
		if(fImageLoader!=null)fImageLoader.onDestroy();
		// Frees the last share screenshot after the other views and helpers are released.
		RecycleBitmap();
	}
	
	/**
	 * Recycles the bitmap at most once and always clears the field. A later shareImage without a
	 * new screenshot therefore shows the failure toast.
	 */
	private void RecycleBitmap(){
		if(resultBitmap != null){
			if(!resultBitmap.isRecycled()){
				try{
					resultBitmap.recycle();
				}catch (Exception e) {
				}
			}
			resultBitmap = null;
		}
	}
	@FCallback(name = GetGroupShareShotCast.class)
    public void onBitmapCreate(Bitmap basemap) {
    }
	
	private void shareDialog() {
		// The dialog and its two items are built only once and then reused, while a new listener
		// is set on every share.
		if(shareDialog == null) {
			shareDialog = new CommonShareDialog(FirstDriverIndexActivity.this);
			List<ShareThreeDialogItemView.ShareThreeItem> list = new ArrayList<ShareThreeDialogItemView.ShareThreeItem>();
			list.add(CommonShareDialog.getShareThreeItem(2));
			list.add(CommonShareDialog.getShareThreeItem(1));

	        shareDialog.UpdateData(list);
		}
		CommonDialog.onCommonDialogClickListener mListener=new CommonDialog.onCommonDialogClickListener() {
			@Override
			public void onClick(BaseDialog dialog, int postion) {
				// Dialog position 1 shares with index 0 and position 2 shares with index 1; any
				// other position does nothing.
				if(postion == 1) {
					shareImage(0);
				}  else if(postion == 2) {
					shareImage(1);
				}
			}
		};
		shareDialog.setOnCommonDialogClickListener(mListener);
		shareDialog.show();
	}
	
	/**
	 * Public so FirstIndexShareDialog can call it. The index goes straight to FAuthUtil.shareImage
	 * together with an empty text.
	 */
	public void shareImage(int index) {
		if(resultBitmap != null) {
			mAuthUtil.shareImage(resultBitmap, "", index, null);
		} else {
			Utility.toastGolbalMsg(FirstDriverIndexActivity.this, "获取分享图片失败");
		}
	}
}
