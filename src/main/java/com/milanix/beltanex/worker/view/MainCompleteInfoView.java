/*
 * Shows the worker's onboarding progress card on the main screen, plus a current-location strip
 * with a refresh control. UpdateStep reads the account state, the guide-read flag, the appointment
 * and training flags, and the balance from the application's config objects. From these it fills
 * the title, the explanation and the buttons, and stores one of the action constants as each
 * button's tag. onClick reads that tag back to choose which activity or web page to open, so the
 * tags set in UpdateStep and the cases in onClick must stay in step. RequestLocation runs an
 * asynchronous location lookup whose success callback rewrites the location text, and onDestroy
 * stops any lookup still held.
 */
package com.milanix.beltanex.worker.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvirel.activity.newres.MarqueeTextView;
import com.alvirel.netlib.BaseNetConnection;
import com.alvirel.netlib.NetConnectionThread;
import com.milanix.beltanex.lib.util.FWebUtils;
import com.milanix.beltanex.lib.util.Utility;
import com.milanix.beltanex.lib.zxing.ScanZxingActivity;
import com.milanix.beltanex.worker.BaseApplication;
import com.milanix.beltanex.worker.R;
import com.milanix.beltanex.worker.activity.ChangeHeadPicActivity;
import com.milanix.beltanex.worker.activity.OfflineNavActivity;
import com.milanix.beltanex.worker.asyn.net.NetConnectionGetLocation;

import java.text.SimpleDateFormat;
import java.util.Date;

public class MainCompleteInfoView extends LinearLayout implements
		View.OnClickListener {

	BaseApplication mApplication;
	Context mContext;
	private Activity mActivity;

	View perfect_info_layout;
	View goto_perfect_info;

	View contract_layout;

	TextView tv_title;
	TextView tv_explain;

	ContactsProgressView progress_view;

	TextView submit;

	View button_layout;
	TextView button1;
	TextView button2;

	View my_location;
	MarqueeTextView TxtLocation;
	View refresh_location;
	CompleteViewCallback mCallback;
	NetConnectionGetLocation netConnectionGetLocation;
	/**
	 * Action codes stored as view tags by UpdateStep and matched in onClick's switch; any other
	 * value, including the -1 fallback, does nothing on click.
	 */
	private final int NoviceGuide = 0;// 新手引导（审核中）
	private final int AuditFail = 1;// 审核失败
	private final int RegisterTraining = 2;// 报名学习
	private final int AppointmentDetail = 3;// 预约详情
	private final int CodeSign = 4;// 扫码签到
	private final int Recharge = 6;// 充值
	private final int BuyEquipment = 7;// 跑男商城
	private final int UploadImage = 8;// 上传形象照
	private final int UUClass = 9;// UU课堂

	public MainCompleteInfoView(Context context) {
		this(context, null);
	}

	public MainCompleteInfoView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		InitView(context);
	}

	/**
	 * Inflates the layout into this view and, outside the layout editor, binds the children and
	 * registers this view as the click listener for the info link, submit, both extra buttons, the
	 * location strip and its refresh control. In edit mode only the inflation runs, so the
	 * application lookup and the Activity cast are skipped and every child field stays null.
	 */
	private void InitView(Context context) {
		// Clearing first means a repeat call does not stack a second copy of the layout.
		removeAllViews();
		View view = LayoutInflater.from(context).inflate(
				R.layout.view_main_complete_info, null);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		addView(view, params);
		if (!isInEditMode()) {
			mContext = context;
			// The context must be an Activity; any other context makes this cast throw.
			mActivity = (Activity) context;
			mApplication = Utility.getBaseApplication(context);

			perfect_info_layout = view.findViewById(R.id.perfect_info_layout);
			goto_perfect_info = view.findViewById(R.id.goto_perfect_info);
			goto_perfect_info.setOnClickListener(this);

			contract_layout = view.findViewById(R.id.contract_layout);
			tv_title = (TextView) view.findViewById(R.id.tv_title);
			tv_explain = (TextView) view.findViewById(R.id.tv_explain);
			progress_view = (ContactsProgressView) view
					.findViewById(R.id.progress_view);
			submit = (TextView) view.findViewById(R.id.submit);
			submit.setOnClickListener(this);
			button_layout = view.findViewById(R.id.button_layout);
			button1 = (TextView) view.findViewById(R.id.button1);
			button1.setOnClickListener(this);
			button2 = (TextView) view.findViewById(R.id.button2);
			button2.setOnClickListener(this);
			my_location = view.findViewById(R.id.my_location);
			my_location.setOnClickListener(this);
			TxtLocation = (MarqueeTextView) view
					.findViewById(R.id.myself_location);
			refresh_location = view.findViewById(R.id.refresh_location);
			refresh_location.setOnClickListener(this);
		}

	}

	@Override
	public void onClick(View view) {
		// The three fixed views are matched by identity first; every other clicked view is
		// dispatched by its Integer tag.
		if (view.equals(goto_perfect_info)) {
			if (mCallback != null)
				mCallback.goToComplete();
		} else if (view.equals(my_location)) {
			Intent intent = new Intent(mActivity, OfflineNavActivity.class);
			intent.putExtra("Action", 1);
			mActivity.startActivity(intent);
		} else if (view.equals(refresh_location)) {
			RequestLocation();
		} else {
			// A view with no tag yields null, and unboxing it throws inside the try, so position
			// stays -1 and the switch matches no case.
			int position = -1;
			try {
				position = (Integer) view.getTag();
			} catch (Exception e) {
				e.printStackTrace();
			}
			switch (position) {
				case UUClass:// UU 课堂
				// Both tags open the same classroom page, then mark the guide as read and rebuild
				// the card. For state -3 only the explanation text changes, while for states 2 or
				// 3 with no appointment the next prompt moves on past the guide.
				case NoviceGuide:// 新手引导（审核中）
					String url = mApplication.getBaseSystemConfig()
							.getUUClassRoomLink();
					Intent uuClassIntent = FWebUtils.getWebIntent(mActivity,
							mApplication, "UU课堂", url, null);
					mActivity.startActivity(uuClassIntent);
					mApplication.getBaseUserInfoConfig().setIsReadNoviceGuide(1);
					UpdateStep();
					break;
				case AuditFail:// 审核失败
					if (mCallback != null)
						mCallback.goToComplete();
					break;
				case RegisterTraining:// 报名学习
					Intent trainingIntent = FWebUtils.getActionIntent(
							mActivity, mApplication, "报名学习", "4055", null);
					mActivity.startActivity(trainingIntent);
					break;
				case AppointmentDetail:// 预约详情
					Intent detailIntent = FWebUtils.getActionIntent(mActivity,
							mApplication, "预约详情", "4055", null);
					mActivity.startActivity(detailIntent);
					break;
				case CodeSign:// 扫码签到
					Intent codeIntent = new Intent(mContext,
							ScanZxingActivity.class);
					String codeUrl = mApplication.getBaseSystemConfig()
							.getPageUrl();
					// The scanner gets only the host of the configured page URL, and no extra at
					// all when that URL is empty.
					if (!TextUtils.isEmpty(codeUrl)) {
						codeIntent.putExtra("Standard", Uri.parse(codeUrl)
								.getHost());
					}
					// Started for a result, so the scan outcome returns to the hosting activity's
					// onActivityResult, not to this view.
					mActivity.startActivityForResult(codeIntent, 3);
					break;
				case Recharge:// 充值
					Intent RechargeIntent = FWebUtils.getActionIntent(mActivity,
							mApplication, "立即充值", "4029", null);
					mActivity.startActivity(RechargeIntent);
					break;
				case BuyEquipment:// 跑男商城
					String buyUrl = mApplication.getBaseAppConfig()
							.getUbmallUrl();
					Intent buyIntent = FWebUtils.getWebIntent(mActivity,
							mApplication, "跑男商城", buyUrl, null);
					mActivity.startActivity(buyIntent);
					break;
				case UploadImage:// 上传形象照
					Utility.statistics(mContext,
							MainCompleteInfoView.class.getSimpleName(),
							ChangeHeadPicActivity.class.getSimpleName(),
							"ToChangeHead");
					// 上传形象照
					Intent intent = new Intent(mContext,
							ChangeHeadPicActivity.class);
					mContext.startActivity(intent);
					break;
			}
		}
	}

	/**
	 * 请求位置
	 */
	private void RequestLocation() {
		// While a lookup runs, the refresh control is disabled and drawn selected, which blocks
		// overlapping taps; each of the three callbacks undoes both.
		refresh_location.setEnabled(false);
		refresh_location.setSelected(true);
		NetConnectionThread.FRequestCallBack mCallback = new NetConnectionThread.FRequestCallBack() {

			@Override
			public void onFailure(Object object,
					BaseNetConnection.ResponseCode responseCode) {
				if (refresh_location != null) {
					refresh_location.setSelected(false);
					refresh_location.setEnabled(true);
				}
				Utility.toastGolbalMsg(mActivity, responseCode.getMessage());
			}

			@Override
			public void onSuccess(Object object,
					BaseNetConnection.ResponseCode responseCode) {
				if (refresh_location != null) {
					refresh_location.setSelected(false);
					refresh_location.setEnabled(true);
				}
				// On success the new fix is uploaded, announced in a toast with its address, and
				// written into the location text.
				mApplication.getBaseApplicationFunction().UploadLocation();
				Utility.toastGolbalMsg(mActivity,
						"定位成功 当前位置"
								+ mApplication.getLocationBean().getAddress());
				setLocation();
			}

			@Override
			public void onCanceled(Object object) {
				if (refresh_location != null) {
					refresh_location.setSelected(false);
					refresh_location.setEnabled(true);
				}
			}
		};
		// The running request is kept so that StopRequestLocation can halt it.
		netConnectionGetLocation = new NetConnectionGetLocation(mActivity,
				mCallback);
		netConnectionGetLocation.execute("");
	}

	/**
	 * 停止请求位置
	 */
	private void StopRequestLocation() {
		// The reference is cleared after stopping, so a second call does nothing.
		if (netConnectionGetLocation != null) {
			netConnectionGetLocation.StopThread();
			netConnectionGetLocation = null;
		}
	}

	/**
	 * 位置更新
	 */
	public void setLocation() {
		// An empty or null address shows a fallback label. Otherwise, when the effects flag equals
		// 1, the coordinates are prefixed: longitude 116.4 and latitude 39.9 give 坐标(116.4，39.9)
		// followed directly by the address.
		String addString = mApplication.getLocationBean().getAddress();
		if (TextUtils.isEmpty(addString)) {
			TxtLocation.setText("未知区域");
		} else {
			StringBuilder mBuilder = new StringBuilder();
			if (mApplication.getBaseAppConfig().getIsEffectsOpen() == 1) {
				mBuilder.append("坐标(");
				mBuilder.append(mApplication.getLocationBean().getLongitude());
				mBuilder.append("，");
				mBuilder.append(mApplication.getLocationBean().getLatitude());
				mBuilder.append(")");
			}
			mBuilder.append(addString);
			TxtLocation.setText(mBuilder.toString());
		}
	}

	/**
	 * 更新UI步骤
	 */
	public void UpdateStep() {
		// State 0 shows the fill-in-details prompt. Every other value shows the contract card,
		// with the extra buttons hidden until a branch shows them again. Values other than -4, -3,
		// 2 and 3 leave the card's texts and submit tag as a previous call set them.
		int CurrentStep = mApplication.getBaseUserInfoConfig()
				.getAccountState();
		// 等于0 为默认状态
		if (CurrentStep == 0) {
			perfect_info_layout.setVisibility(View.VISIBLE);
			contract_layout.setVisibility(View.GONE);
		} else {
			perfect_info_layout.setVisibility(View.GONE);
			contract_layout.setVisibility(View.VISIBLE);
			button_layout.setVisibility(View.GONE);
			switch (CurrentStep) {
				case -4:// 审核失败（重新提交）
					tv_title.setText("身份信息审核失败");
					// The flag only changes the explanation wording; the submit button always
					// carries AuditFail.
					if (mApplication.getBaseUserInfoConfig()
							.getIsReadNoviceGuide() == 0) {
						tv_explain.setText("需要重新提交审核资料，才能进入下一步");
					} else {
						tv_explain.setText("需要重新提交审核资料，审核通过后才能报名签约！");
					}
					submit.setText("重新提交资料");
					submit.setTag(AuditFail);
					submit.setEnabled(true);
					break;
				case -3:// 正在审核中
					// Whether or not the guide has been read, submit leads to the classroom; only
					// the explanation text differs.
					if (mApplication.getBaseUserInfoConfig()
							.getIsReadNoviceGuide() == 0) {
						tv_title.setText("身份信息正在审核中");
						tv_explain.setText("进入UU课堂，了解接单相关内容");
						submit.setText("去UU课堂");
						submit.setTag(NoviceGuide);
						submit.setEnabled(true);
					} else {
						tv_title.setText("身份信息正在审核中");
						tv_explain.setText("身份信息审核通过后，才能报名签约，可前往UU课堂了解接单相关内容");
						submit.setText("去UU课堂");
						submit.setTag(NoviceGuide);
						submit.setEnabled(true);
					}
					break;
				case 2:// 审核通过
				case 3:
					// States 2 and 3 take the first matching prompt in this order: unread guide
					// with no appointment, then no appointment and no training sign-in, then an
					// appointment more than 30 minutes away, then any other unsigned case as
					// on-site scanning. The deposit step comes last, once the training sign-in
					// flag is non-zero.
					if (mApplication.getBaseUserInfoConfig()
							.getIsReadNoviceGuide() == 0) {
						if (mApplication.getBaseUserInfoConfig()
								.getAppointState() == 0) {
							tv_title.setText("身份信息审核成功");
							tv_explain.setText("进入UU课堂，了解接单相关内容");
							submit.setText("去UU课堂");
							submit.setTag(NoviceGuide);
							submit.setEnabled(true);
							break;
						}
					}
					if (mApplication.getBaseUserInfoConfig().getAppointState() == 0
							&& mApplication.getBaseUserInfoConfig()
									.getIsTrainSign() == 0) {
						tv_title.setText("身份信息审核成功");
						tv_explain.setText("预约线下学习签约，加入UU跑男大家庭！");
						submit.setText("去报名学习");
						submit.setTag(RegisterTraining);
						submit.setEnabled(true);
					} else if (mApplication.getBaseUserInfoConfig()
							.getIsTrainSign() == 0
							&& getTimeDifferent() > 30 * 60 * 1000) {
						tv_title.setText("已成功预约");
						StringBuffer address = new StringBuffer();
						address.append("请提前20分钟前往签约地点：");
						address.append(mApplication.getBaseUserInfoConfig()
								.getAppointAddress());
						tv_explain.setText(address.toString());
						submit.setText("查看预约详情");
						submit.setTag(AppointmentDetail);
						submit.setEnabled(true);
					} else if (mApplication.getBaseUserInfoConfig()
							.getIsTrainSign() == 0) {
						tv_title.setText("现场扫码签到");
						tv_explain.setText("请扫描签到工作人员提供二维码，完成线上签到");
						submit.setText("扫码签到");
						submit.setTag(CodeSign);
						submit.setEnabled(true);
						button_layout.setVisibility(View.VISIBLE);
						button1.setVisibility(View.VISIBLE);
						button2.setVisibility(View.GONE);
						button1.setText("查看预约详情");
						button1.setTag(AppointmentDetail);
					} else {
						double balance = mApplication.getBaseUserInfoConfig()
								.getAccountBalance();
						// If the configured deposit amount cannot be read as a number, the
						// threshold stays 0, so any non-negative balance counts as paid. For
						// example, a balance of 50 against a rule of 100 shows the recharge
						// prompt, while 100 or more shows the paid message.
						double rule_balance = 0;
						try {
							rule_balance = Double.valueOf(mApplication
									.getBaseCityConfig().getUserPriceRuleItem()
									.getDriverRechargeMoney());
						} catch (Exception e) {
							e.printStackTrace();
						}
						if (balance < rule_balance) {
							StringBuffer buffer = new StringBuffer();
							buffer.append("充值保证金");
							buffer.append(mApplication.getBaseCityConfig()
									.getUserPriceRuleItem()
									.getDriverRechargeMoney());
							buffer.append("元");
							tv_title.setText(buffer.toString());
							tv_explain.setText("平台承诺保证金用于您的个人服务保障，可退还");
							submit.setText("去充值");
							submit.setTag(Recharge);
							submit.setEnabled(true);
						} else {
							StringBuffer buffer = new StringBuffer();
							buffer.append("已充值保证金");
							buffer.append(mApplication.getBaseCityConfig()
									.getUserPriceRuleItem()
									.getDriverRechargeMoney());
							buffer.append("元");
							tv_title.setText(buffer.toString());
							tv_explain
									.setText("待工作人员确认后即可接单，请耐心等待！可前往UU课堂了解跑腿知识~");
							submit.setText("去UU课堂");
							submit.setTag(UUClass);
							submit.setEnabled(true);
						}
						// Both deposit outcomes also offer the equipment shop and the profile
						// photo upload.
						button_layout.setVisibility(View.VISIBLE);
						button1.setVisibility(View.VISIBLE);
						button2.setVisibility(View.VISIBLE);
						button1.setText("购买装备");
						button1.setTag(BuyEquipment);
						button2.setText("上传形象照");
						button2.setTag(UploadImage);
					}
					break;
				default:
					break;
			}
		}
		// The progress view is refreshed after the card for every state, including 0.
		if (progress_view != null)
			progress_view.UpdateStep();
	}

	/**
	 * 预约时间与当前服务器时间之差（毫秒），大于0说明还未到预约时间
	 */
	private long getTimeDifferent() {
		// The current server time is estimated as the recorded server time plus the boot-clock
		// time elapsed since it was recorded. Recorded at elapsed 10,000 ms and read at 70,000 ms,
		// it is that server time plus 60,000 ms. Any parse or lookup failure returns 0.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String TrainingTime = mApplication.getBaseUserInfoConfig()
				.getAppointTime();
		long time_diff = 0;
		try {
			long curren_system_time = SystemClock.elapsedRealtime()
					- mApplication.getBaseSystemConfig().getElapsedRealtime();// 自记录服务器时间起经过的毫秒数
			long remote_server_time = mApplication.getBaseSystemConfig()
					.getRemoteServerTime();
			long curren_time = curren_system_time + remote_server_time;
			Date current_user_date = format.parse(TrainingTime);
			time_diff = current_user_date.getTime() - curren_time;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return time_diff;
	}

	/**
	 * Both the info link and the audit-failure action call goToComplete, and both do nothing when
	 * no callback has been set.
	 */
	public interface CompleteViewCallback {
		void goToComplete();
	}

	/**
	 * 设置完成信息回调
	 */
	public void setCallback(CompleteViewCallback mCallback) {
		this.mCallback = mCallback;
	}

	/** 停止位置请求 */
	public void onDestroy() {
		StopRequestLocation();
	}
}
