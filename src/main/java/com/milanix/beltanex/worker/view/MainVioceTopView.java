/*
 * Builds and drives the header panel of a worker's main screen: it inflates its layout, binds the
 * child views, and fills them with the date, online time, today's order count and income, the
 * avatar and a notice line, all read from the application's config objects. Two tab buttons switch
 * a shared frame between the user panel and a milestone panel, with a slide-in layout animation,
 * and tell an optional OnTopViewCallback whether refreshing is allowed. A refresh button runs a
 * network location request, and a location button opens an offline navigation screen. The host
 * must call UpdateData and setWorkState to fill it, and onDestroy to release the image loader,
 * marquee, milestone view and any running request.
 */
package com.milanix.beltanex.worker.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvirel.activity.FragmentFirst;
import com.alvirel.activity.newres.MarqueeTextView;
import com.milanix.beltanex.lib.util.DeviceUtils;
import com.alvirel.netlib.BaseNetConnection;
import com.alvirel.netlib.NetConnectionThread;
import com.alvirel.util.FImageLoader;
import com.milanix.beltanex.lib.util.Utility;
import com.milanix.beltanex.worker.BaseApplication;
import com.milanix.beltanex.worker.R;
import com.milanix.beltanex.worker.activity.OfflineNavActivity;
import com.milanix.beltanex.worker.activity.SelfInfoActivity;
import com.milanix.beltanex.worker.asyn.net.NetConnectionGetLocation;

import finals.XLinearLayout;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class MainVioceTopView extends LinearLayout implements View.OnClickListener {
	private BaseApplication mApp;
	private Activity mActivity;
	/**
	 * Seconds the milestone panel stays up in showMilepost; the delay is showTime * 1000 = 3000
	 * ms.
	 */
	int showTime = 3;
	MarqueeTextView TxtLocation;
	/**
	 * Created lazily by getFimageLoader, then released and set back to null in onDestroy.
	 */
	FImageLoader fimageLoader = null;
	/** 当前时间 */
	TextView today_time;

	TextView online_time;
	XLinearLayout head_panel, ll_user;
	FrameLayout fl_user_custom;
	CircleTextView user_head;
	TextView no_working_text;
	View btn_personal_info, btn_consum_panel;
	View ll_btn;
	View no_working, img_crown, no_working_img,myLocationView;
	/** 今日单数 */
	TextView today_order_count;

	/** 今日收入 */
	TextView today_money_count;

	MainMilepostNewView custom_view;
	TextView tv_max_order_num;
	View RefreshLocation;
	/**
	 * Kept so StopRequestLocation can stop a request that is still running.
	 */
	NetConnectionGetLocation netConnectionGetLocation;
	FragmentFirst mFragmentFirst;
	public MainVioceTopView(Context context) {
		this(context, null);
	}

	public MainVioceTopView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		// Clears any existing children so the inflated layout is the only child.
		removeAllViews();

		// Inflated with a null parent, so the XML root's layout params are not applied; the params
		// below set full width and wrap-content height instead.
		View rootView = LayoutInflater.from(context).inflate(R.layout.view_main_voice_top, null);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		addView(rootView, params);

		// In the layout editor only inflation happens: there is no Activity cast, no view lookup
		// and no listeners, so every bound field stays null.
		if (!isInEditMode()) {
			// Precondition: at runtime the context must be an Activity, or this cast throws
			// ClassCastException.
			mActivity = (Activity) context;
			mApp = Utility.getBaseApplication(getContext());

			today_time = (TextView) rootView.findViewById(R.id.today_time);
			online_time = (TextView) rootView.findViewById(R.id.online_time);
			fl_user_custom = (FrameLayout) rootView.findViewById(R.id.fl_user_custom);
			ll_btn = rootView.findViewById(R.id.ll_btn);
			btn_personal_info = rootView.findViewById(R.id.btn_personal_info);
			// Starts on the personal tab, the same state setStep(0) produces.
			btn_personal_info.setSelected(true);
			btn_personal_info.setOnClickListener(this);
			btn_consum_panel = rootView.findViewById(R.id.btn_consum_panel);
			btn_consum_panel.setOnClickListener(this);
			ll_user = (XLinearLayout) rootView.findViewById(R.id.ll_user);
			ll_user.setOnClickListener(this);
			head_panel = (XLinearLayout) rootView.findViewById(R.id.head_panel);
			no_working_text = (TextView) rootView.findViewById(R.id.no_working_text);
			no_working_img = rootView.findViewById(R.id.no_working_img);

			today_order_count = (TextView) rootView.findViewById(R.id.today_order_count);
			today_money_count = (TextView) rootView.findViewById(R.id.today_money_count);

			img_crown = rootView.findViewById(R.id.img_crown);
			user_head = (CircleTextView) rootView.findViewById(R.id.user_head);
			user_head.setOnClickListener(this);
			tv_max_order_num = (TextView) rootView.findViewById(R.id.tv_max_order_num);

			myLocationView =  rootView.findViewById(R.id.my_location);
			myLocationView.setOnClickListener(this);

			TxtLocation = (MarqueeTextView) rootView.findViewById(R.id.myself_location);

			RefreshLocation = rootView.findViewById(R.id.refresh_location);
			RefreshLocation.setOnClickListener(this);

			no_working = rootView.findViewById(R.id.no_working);
			custom_view = (MainMilepostNewView) rootView.findViewById(R.id.custom_view);

		}
	}

	/**
	 * Reads config on every call. With the milestone switch at 1, the date is hidden and the tab
	 * row is shown; otherwise the date reads as getTime, a space, then the weekday.
	 */
	public void UpdateData(){
		if (mApp.getBaseUserInfoConfig().getMileStoneSwitch() == 1) {
			today_time.setVisibility(View.GONE);
		} else {
			today_time.setVisibility(View.VISIBLE);
			StringBuffer sBuffer = new StringBuffer();
			sBuffer.append(getTime() + " ");
			sBuffer.append(getWeekOfDate());
			today_time.setText(sBuffer.toString());
		}

		String onlineString = mApp.getBaseAppConfig().getOnlineTime();
		// The online time is rendered as HTML; an empty value hides the view with GONE, so it
		// takes no space.
		if (!TextUtils.isEmpty(onlineString)){
			online_time.setVisibility(View.VISIBLE);
			online_time.setText(Html.fromHtml(onlineString));
		}else{
			online_time.setVisibility(View.GONE);
		}
		UpdateTodayMoney();
		changeHead();

		// An empty notice uses INVISIBLE, so its space stays reserved, unlike online_time.
		if (TextUtils.isEmpty(mApp.getBaseAppConfig().getNotificationBar()))
			tv_max_order_num.setVisibility(INVISIBLE);
		else {
			tv_max_order_num.setVisibility(VISIBLE);
			tv_max_order_num.setText(mApp.getBaseAppConfig().getNotificationBar());
		}

		// Only driver type 4 shows the crown; every other value hides it.
		switch (mApp.getBaseAppConfig().getDriverType()) {

		case 4:
			img_crown.setVisibility(VISIBLE);
			break;

		default:
			img_crown.setVisibility(GONE);
			break;
		}

		if (mApp.getBaseUserInfoConfig().getMileStoneSwitch() == 1) {
			ll_btn.setVisibility(VISIBLE);
		} else {
			ll_btn.setVisibility(GONE);
		}
		UpdateNoWorkBg();
	}
	public void UpdateTodayMoney(){
		// Prefixing "" turns each config value into its string form for setText.
		today_order_count.setText("" + mApp.getBaseAppConfig().getTodayFinishNum());
		today_money_count.setText("" + mApp.getBaseAppConfig().getTotalFinishMoney());
	}
	public void changeHead() {
		// An empty face URL falls back to the bundled default avatar; otherwise the image loads
		// through the lazily created loader.
		if (TextUtils.isEmpty(mApp.getBaseAppConfig().getDriverFace()))
			user_head.setImageResource(R.drawable.f_new_user_head);
		else
			getFimageLoader().display(user_head, mApp.getBaseAppConfig().getDriverFace());
	}


	/**
	 * custom_view is null-checked here because it is only bound outside edit mode.
	 */
	public void refreshCustomView(String order_number){
		if (custom_view != null)
			custom_view.RefreshPanel(order_number);
	}

	/**
	 * A finish_work of 0 shows the no-working overlay (milestone switch 1) or the head panel, plus
	 * the user panel, hides the tabs and allows refresh. Any other value may show the timed
	 * milestone panel, and shows the tabs when the switch is 1.
	 */
	public void setWorkState(int finish_work, boolean isShowMilepost) {
		if (finish_work == 0) {
			if (mApp.getBaseUserInfoConfig().getMileStoneSwitch() == 1) {
				no_working.setVisibility(VISIBLE);
			} else {
				head_panel.setVisibility(VISIBLE);
			}
			ll_user.setVisibility(VISIBLE);
			ll_btn.setVisibility(GONE);
			custom_view.setVisibility(INVISIBLE);

			btn_personal_info.setSelected(true);
			btn_consum_panel.setSelected(false);
			if (mCallback != null) {
				mCallback.setRefreshState(true);
			}
		} else {
			if(isShowMilepost){
				if (mApp.getBaseUserInfoConfig().getMileStoneSwitch() == 1) {
					showMilepost();
					if (mCallback != null) {
						mCallback.setRefreshState(false);
					}
				}

			}
			if (mApp.getBaseUserInfoConfig().getMileStoneSwitch() == 1) {
				ll_btn.setVisibility(VISIBLE);
			}

			no_working.setVisibility(INVISIBLE);
		}
	}

	/**
	 * Selects the consumption tab and disables both tabs (type 2) while the milestone panel shows.
	 * After 3000 ms the runnable slides the user panel in from the left, and that animation's end
	 * calls setBtnClick(0).
	 */
	private void showMilepost() {
		setStep(1);
		setBtnClick(2);
		ll_user.setVisibility(INVISIBLE);
		custom_view.setVisibility(VISIBLE);
		custom_view.showTitle();

		// Posted on head_panel, so the runnable runs on the UI thread after the delay.
		head_panel.postDelayed(new Runnable() {

			@Override
			public void run() {
				setStep(0);
				resetLayoutAnimation(0);
				ll_user.setVisibility(VISIBLE);
				custom_view.setVisibility(INVISIBLE);

				if (mCallback != null) {
					mCallback.setRefreshState(true);
				}
			}
		}, showTime * 1000);
	}


	/**
	 * Type 0 enables only the consumption tab and type 2 disables both. Any other value (callers
	 * pass 1) enables only the personal tab, so the active tab cannot be tapped again.
	 */
	private void setBtnClick(int type) {
		if(type == 0){
			btn_consum_panel.setEnabled(true);
			btn_personal_info.setEnabled(false);
		}else if(type == 2){
			//服务中
			btn_consum_panel.setEnabled(false);
			btn_personal_info.setEnabled(false);
		}else{
			btn_consum_panel.setEnabled(false);
			btn_personal_info.setEnabled(true);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.equals(RefreshLocation)) {
			RequestLocation();
		}else if(v.equals(myLocationView)){
			// With no network, a toast is shown and the navigation screen is not opened.
			if (!DeviceUtils.isHasNetWork(mActivity)) {
				Utility.toastGolbalMsg(mActivity, R.string.app_nonetwork);
			}else {
				Utility.statistics(mActivity, FragmentFirst.class.getSimpleName(),
						OfflineNavActivity.class.getSimpleName(), "ToOfflineNavActivity");
				Intent intent = new Intent(mActivity, OfflineNavActivity.class);
				intent.putExtra("Action", 1);
				mActivity.startActivity(intent);
			}
		} else if (v.equals(btn_personal_info)) {
			// setBtnClick(0) applies right away, and resetLayoutAnimation(0) applies it again when
			// the slide ends.
			setStep(0);
			resetLayoutAnimation(0);
			setBtnClick(0);
			ll_user.setVisibility(VISIBLE);
			custom_view.setVisibility(INVISIBLE);

			if (mCallback != null) {
				mCallback.setRefreshState(true);
			}
		} else if (v.equals(btn_consum_panel)) {
			// Mirrors the personal-tab branch: it slides in from the right, scrolls the milestone
			// view to its current entry and tells the callback refresh is off.
			setStep(1);
			resetLayoutAnimation(1);
			setBtnClick(1);
			custom_view.setVisibility(VISIBLE);
			ll_user.setVisibility(INVISIBLE);

			custom_view.showTitle();
			custom_view.scrollToCurrent();

			if (mCallback != null) {
				mCallback.setRefreshState(false);
			}
		} else if (v.equals(user_head)) {
			Utility.statistics(mActivity, FragmentFirst.class.getSimpleName(),
					SelfInfoActivity.class.getSimpleName(), "ToMySelf");
			Intent intent = new Intent(mActivity, SelfInfoActivity.class);
			// Started for a result with request code 1, so the hosting Activity receives the
			// result.
			mActivity.startActivityForResult(intent, 1);
		} else if (v.equals(ll_user)) {

		}
	}



	/**
	 * The button is disabled and selected while the request runs, and each of the three outcomes
	 * restores it. Inside this method, mCallback is the local request callback and hides the
	 * OnTopViewCallback field of the same name.
	 */
	private void RequestLocation() {
		RefreshLocation.setEnabled(false);
		RefreshLocation.setSelected(true);
		NetConnectionThread.FRequestCallBack mCallback = new NetConnectionThread.FRequestCallBack() {

			@Override
			public void onFailure(Object connection, BaseNetConnection.ResponseCode mCode) {

				if (RefreshLocation != null) {
					RefreshLocation.setSelected(false);
					RefreshLocation.setEnabled(true);
				}
				Utility.toastGolbalMsg(mActivity, mCode.getMessage());
			}

			@Override
			public void onSuccess(Object connection, BaseNetConnection.ResponseCode mCode) {

				if (RefreshLocation != null) {
					RefreshLocation.setSelected(false);
					RefreshLocation.setEnabled(true);
				}
				// On success the location is uploaded, a toast with the address is shown, and the
				// fragment, if one was set, updates its location text.
				mApp.getBaseApplicationFunction().UploadLocation();
				Utility.toastGolbalMsg(mActivity,
						"定位成功 当前位置" + mApp.getLocationBean().getAddress());

				if (mFragmentFirst != null)
					mFragmentFirst.setLocation();
			}

			@Override
			public void onCanceled(Object connection) {

				if (RefreshLocation != null) {
					RefreshLocation.setSelected(false);
					RefreshLocation.setEnabled(true);
				}

			}
		};

		netConnectionGetLocation = new NetConnectionGetLocation(mActivity, mCallback);
		netConnectionGetLocation.execute("");
	}

	/**
	 * Nulling the field makes a second call, or a call with no running request, a no-op.
	 */
	private void StopRequestLocation() {

		if (netConnectionGetLocation != null) {
			netConnectionGetLocation.StopThread();
			netConnectionGetLocation = null;
		}
	}

	/**
	 * Reused across calls; a type other than 0 or 1 would reuse the last loaded animation.
	 */
	Animation animation = null;

	/**
	 * Type 0 loads a 300 ms slide from the left, and type 1 a 250 ms slide from the right, applied
	 * to fl_user_custom's children. The end listener calls setBtnClick with the same type.
	 */
	private void resetLayoutAnimation(final int animaition_type) {

		if (animaition_type == 0) {
			animation = AnimationUtils.loadAnimation(mActivity, R.anim.in_from_left);
			animation.setDuration(300);
		} else if (animaition_type == 1) {
			animation = AnimationUtils.loadAnimation(mActivity, R.anim.in_from_right);
			animation.setDuration(250);
		}

		Animation.AnimationListener animationListener = new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {

				setBtnClick(animaition_type);
			}
		};

		animation.setInterpolator(new LinearInterpolator());
		animation.setAnimationListener(animationListener);
		LayoutAnimationController controller = new LayoutAnimationController(animation);
		controller.setOrder(LayoutAnimationController.ORDER_NORMAL);
		fl_user_custom.setLayoutAnimation(controller);
		fl_user_custom.startLayoutAnimation();
	}

	/**
	 * Changes only the selected state; a step other than 0 or 1 leaves both tabs as they were.
	 */
	private void setStep(int step) {

		if (step == 0) {
			btn_personal_info.setSelected(true);
			btn_consum_panel.setSelected(false);

		} else if (step == 1) {
			btn_personal_info.setSelected(false);
			btn_consum_panel.setSelected(true);

		}
	}

	/* ---------------------getter和setter---------------------- */


	public FImageLoader getFimageLoader() {
		// Built with the Activity on first use; after onDestroy a later call creates a new loader.
		if (fimageLoader == null) {
			this.fimageLoader = new FImageLoader(mActivity);
		}
		return fimageLoader;
	}

	public void setFragmentFirst(FragmentFirst fragmentFirst) {
		mFragmentFirst = fragmentFirst;
	}

	/**
	 * An empty address shows a fixed placeholder. With the effects flag at 1, coordinates come
	 * first, so a longitude of 120.1 and a latitude of 30.2 give "坐标(120.1，30.2)" followed by the
	 * address.
	 */
	public void setLocation() {

		String addString = mApp.getLocationBean().getAddress();

		if (TextUtils.isEmpty(addString)) {
			TxtLocation.setText("未知区域");
		} else {
			StringBuilder mBuilder = new StringBuilder();
			if (mApp.getBaseAppConfig().getIsEffectsOpen() == 1) {
				mBuilder.append("坐标(");
				mBuilder.append(mApp.getLocationBean().getLongitude());
				mBuilder.append("，");
				mBuilder.append(mApp.getLocationBean().getLatitude());
				mBuilder.append(")");
			}
			mBuilder.append(addString);
			TxtLocation.setText(mBuilder.toString());
		}
	}

	/**
	 * The hint text and background image are only replaced when configured; empty values keep what
	 * the layout already shows.
	 */
	private void UpdateNoWorkBg() {
		if (!TextUtils.isEmpty(mApp.getBaseUserInfoConfig().getDriverHeadAreaBackGroudHint()))
			no_working_text.setText(mApp.getBaseUserInfoConfig().getDriverHeadAreaBackGroudHint());

		if (!TextUtils.isEmpty(mApp.getBaseUserInfoConfig().getDriverHeadAreaBackGroudImgUrl())) {
			getFimageLoader().display(no_working_img,
					mApp.getBaseUserInfoConfig().getDriverHeadAreaBackGroudImgUrl());
		}
	}

	/**
	 * Effects flag 1 starts the marquee and any other value stops it; the null checks cover edit
	 * mode.
	 */
	public void UpdateIsEffects() {
		if (mApp.getBaseAppConfig().getIsEffectsOpen() == 1) {
			if (TxtLocation != null) {
				TxtLocation.open();
			}
		} else {
			if (TxtLocation != null) {
				TxtLocation.close();
			}
		}
	}

	/**
	 * Formats today as "MM月dd日", so March 5 gives "03月05日". The fallback adds 1 because
	 * Calendar.MONTH is zero-based, and builds the text without padding, giving "3月5日".
	 */
	private String getTime() {
		long longtime = System.currentTimeMillis();
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(longtime);
		SimpleDateFormat df = new SimpleDateFormat("MM月dd日");
		String time;

		try {
			time = df.format(c.getTime());
		} catch (Exception e) {
			int mMonth = c.get(Calendar.MONTH);
			int mDay = c.get(Calendar.DAY_OF_MONTH);
			int Month = mMonth + 1;
			time = Month + "月" + mDay + "日";
		}
		return time;
	}

	/**
	 * DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so subtracting 1 gives an index from 0 to
	 * 6 into the Sunday-first array; the w < 0 check clamps it to 0.
	 */
	private String getWeekOfDate() {
		String[] weekDays = { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六" };
		Calendar cal = Calendar.getInstance();
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		cal.setTime(curDate);
		int w = cal.get(Calendar.DAY_OF_WEEK) - 1;
		if (w < 0)
			w = 0;
		return weekDays[w];
	}


	/* ---------------------生命周期---------------------- */


	public void onDestroy() {
		// Each resource is null-checked, since none exists in edit mode and the loader may never
		// have been created.
		if (custom_view != null) {
			custom_view.onDestroy();
		}
		if (TxtLocation != null) {
			TxtLocation.onDestroy();
		}
		if (fimageLoader != null) {
			fimageLoader.onDestroy();
			fimageLoader = null;
		}
		StopRequestLocation();
	}

	/* ---------------------内部接口和类---------------------- */

	OnTopViewCallback mCallback;

	/**
	 * The callback may be null; every call site in this class checks for it before use.
	 */
	public OnTopViewCallback getCallback() {
		return mCallback;
	}

	public void setCallback(OnTopViewCallback callback) {
		mCallback = callback;
	}

	/**
	 * Receives true when the user panel is showing and false while the milestone panel is showing.
	 */
	public interface OnTopViewCallback {

		public void setRefreshState(boolean refresh);

	}
}
