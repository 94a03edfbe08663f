/*
 * Runs the main screen: a pager of tab fragments (home, order list, an optional quick-order list,
 * then the to-do list), a tab bar that mirrors it, and the dialogs and banners shown above them.
 * onCreate must run in order: InitView creates the pager and tab bar, InitData then fills the
 * pager, reads the "Type" extra and creates the helper objects that onResume, HideMessageDialog
 * and onDestroy use, and only after that do the intent, chat login and start pages run. Network
 * requests are handed to mNetConnectionManager, which is built with this activity, and the public
 * success and fail methods update the fragments from the results. Most UI decisions read the
 * shared config held by mApplication.
 */
package com.alvirel.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.api.BasicCallback;

import com.dramenia.activity.FeedbackChatNewActivity;
import com.alvirel.activity.newres.GrabErrorDialog;
import com.alvirel.anno.FCallback;
import com.alvirel.common.FileUtils;
import com.alvirel.dialog.CommonTipsDialog;
import com.alvirel.finalsmaplibs.FinalsMapView;
import com.alvirel.finalsmaplibs.impl.FAMap;
import com.alvirel.uuchat.util.ChatUtil;
import com.milanix.beltanex.lib.util.FWebUtils;
import com.milanix.beltanex.lib.util.Utility;
import com.milanix.beltanex.worker.BaseApplication;
import com.milanix.beltanex.worker.BaseApplicationFunction;
import com.milanix.beltanex.worker.FActivityLifecycleCallbacks;
import com.milanix.beltanex.worker.R;
import com.milanix.beltanex.worker.activity.ChangeHeadPicActivity;
import com.milanix.beltanex.worker.activity.CompleteInfoActivity;
import com.milanix.beltanex.worker.activity.DriverServiceActivity;
import com.milanix.beltanex.worker.activity.NotificationServerActivity;
import com.milanix.beltanex.worker.activity.QRTeachShareActivity;
import com.milanix.beltanex.worker.activity.SelfInfoActivity;
import com.milanix.beltanex.worker.activity.WebViewtActivity;
import com.milanix.beltanex.worker.activity.indes.FirstDriverIndexActivity;
import com.milanix.beltanex.worker.asyn.net.NetConnectionGrabRedPackage;
import com.milanix.beltanex.worker.bean.PriceRuleItem;
import com.milanix.beltanex.worker.bordcase.PushOrderBroadcastReceiver;
import com.milanix.beltanex.worker.model.AdDialogItemInfo;
import com.milanix.beltanex.worker.model.OrderModel;
import com.milanix.beltanex.worker.req.StartWorkStateReq;
import com.milanix.beltanex.worker.view.MainVoiceTabView;
import com.wt.beltanex.worker.redpackage.SmallRedPacketDialog;

import finals.view.DialogADbar;
import finals.view.FViewPager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

//主界面
public class MainVoiceActivity extends NotificationServerActivity
		implements View.OnClickListener {

	/**
	 * Launch mode read from the "Type" extra in InitData; 1 skips the start pages and puts the
	 * worker off work at the end of onCreate.
	 */
	int type = 0;
	
	/**
	 * Adapter over the fragments list, whose order sets every tab position used in this class.
	 */
	private MainFragmentPagerAdapter mFragmentPagerAdapter;

	/**
	 * Ad dialog, created on the first non-empty ad result and reused; released in onDestroy.
	 */
	private DialogADbar mFindDialog;

	private GrabErrorDialog grabErrorDialog;
	
	/**
	 * Created on first use in onResume and reused for every later recharge message.
	 */
	CommonTipsDialog mRechargeSuccess = null;
	
	SmallRedPacketDialog mDialogApartRedPackage;
	
	PushOrderBroadcastReceiver mPushReceiver;
	
	MainVoiceDialogUtils mainVoiceDialogUtils;
	
	/**
	 * Created in ShowDeviceTips during onCreate; onResume and onDestroy call it without a null
	 * check, so it must exist before the first resume.
	 */
	PermissionCheckUtils permissionCheckUtils;
	
	BaseApplication app;

	private FViewPager mViewPager;
	
	private MainVoiceTabView main_tab_view;

	public FragmentSecond mFragmentSecond;

	public FragmentFirst mFragmentFirst;

	public FragmentThird mFragmentThird;

	public FragmentQuick mFragmentQuick;

	private TextView txt_verify;

	private Button btn_verify;
	
	private View rl_verify;

	private View tipsView;
	
	private View leftFunction,rightFunction;

	private MainVoiceNetConnManager mNetConnectionManager;
	
	private List<Fragment> fragments;
	
	/**
	 * Static flag: when true, returning to tab 0 (by resume or by swiping) refreshes the home
	 * fragment's user info.
	 */
	public static boolean refreshPacket = false;
	
	public static int NotificationId = 100;
	
	public static String ReceiveFiltrateId;
	
	public static String TakeFiltrateId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must run first: mApplication and the window used by InitWindow come from the base
		// activity.
		super.onCreate(savedInstanceState);
		app = Utility.getBaseApplication(this);
		// Window flags are set before setContentView so they apply when the screen is first shown.
		InitWindow();
		setContentView(R.layout.mainvoice_activity);
		// InitView must come before InitData, which sets the adapter on mViewPager, and before
		// InitIntent, which uses main_tab_view.
		InitView();
		InitData();
		InitIntent(getIntent());
		loginFinalsChat();
		startFirstDriverIndex();
		ShowQRTeach();
		// type is only known after InitData, so this check sits at the end.
		if (type == 1) {
			StopWork();
		}
	}
	
	/**
	 * Opens the QR teaching page each time this activity is created until the config records that
	 * it was clicked.
	 */
	private void ShowQRTeach(){
		if (!mApplication.getBaseSystemConfig().isQRTeachClick()) {
			Intent intent = new Intent(MainVoiceActivity.this, QRTeachShareActivity.class);
			startActivity(intent);
		}
	}
	
	/**
	 * Starts at most one start page: a non-empty startup page URL wins, otherwise the first-driver
	 * page opens only when the glory list has at least one entry; type 1 skips both.
	 */
	private void startFirstDriverIndex(){
		if (type != 1) {
			if (!TextUtils.isEmpty(mApplication
					.getBaseUserInfoConfig().getActivityIndexBean()
					.getStartupPageUrl())) {
				startActivity(new Intent(this, HangZhouActivity.class));
				return;
			}else{
				List<String> DriverGloryInfoList = app.getBaseUserInfoConfig()
						.getDriverGloryInfo().getData();
				if (DriverGloryInfoList!=null && DriverGloryInfoList.size() > 0) {
					startActivity(new Intent(this,FirstDriverIndexActivity.class));
					return;
				}
			}
		}
	}
	
	/**
	 * Logs into the chat service when both credentials are set; without them it returns before
	 * requesting the group or logging in.
	 */
	public void loginFinalsChat() {
		String JIMUName = mApplication
				.getBaseAppConfig().getJIMUName();
		String JIMUPwd = mApplication
				.getBaseAppConfig().getJIMUPwd();
		if (TextUtils.isEmpty(JIMUName) || TextUtils.isEmpty(JIMUPwd)) {
			return;
		}
		// A non-zero group id first asks the application to fetch the chat group.
		if (mApplication.getBaseAppConfig()
				.getGroupid() != 0) {
			mApplication.getBaseApplicationFunction().GetChatGroup();
		}
		BasicCallback mBasicCallback = new BasicCallback() {
			
			@Override
			public void gotResult(int responseCode, String responseDesc) {
				// A group id of 0 ends the callback before the chat view is added, whatever the
				// login result.
				long GroupID = mApplication
						.getBaseAppConfig().getJIMGid();
				if (GroupID == 0) {
					return;
				}
				// Only a successful login (code 0) reads the unread count; -1 from ChatUtil means
				// no count, so the stored value is kept.
				if (responseCode == 0) {
					int countMessage = ChatUtil.getUnreadMesage(GroupID);
					if (countMessage!=-1) {
						mApplication
								.getBaseAppConfig().setUnReadChatMessageCount(countMessage);;
					}
				}
				// Runs for both success and error codes once a group id exists, so the chat view
				// appears even after a failed login.
				addTopView();
			}
		};
		// An exception from the login call ends in a toast; the callback is then not called from
		// here.
		try {
			JMessageClient.login(JIMUName,
					JIMUPwd, mBasicCallback);
		} catch (Exception e) {
			Utility.toastGolbalMsg(this, "登录聊天失败");
		}
		
	}

	/**
	 * Both branches add the show-when-locked and dismiss-keyguard flags (unless the brand contains
	 * the checked token) and turn the screen on; only KeepSCreenOn == 1 also keeps the screen on.
	 */
	private void InitWindow() {
		if (mApplication.getBaseAppConfig()
				.getKeepSCreenOn() == 1) {
			Window win = getWindow();
			if(!getBrand().contains("360")){
				win.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
						| WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
			}
			win.addFlags(
					WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
							| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		} else {
			Window win = getWindow();
			if(!getBrand().contains("360")){
				win.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
						| WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
			}
			win.addFlags(
					WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
		}
	}
	
    /**
     * Returns Build.BRAND, or an empty string if reading it throws, which makes the contains check
     * in InitWindow false so the lock-screen flags are still added.
     */
    private String getBrand() {
        String brand = "";
        try {
            brand = Build.BRAND;
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return brand;
    }

	private void InitView() {
		leftFunction = findViewById(R.id.left_function);
		leftFunction.setOnClickListener(this);
		rightFunction = findViewById(R.id.right_function);
		rightFunction.setOnClickListener(this);
		tipsView = findViewById(R.id.ts_text);
		rl_verify = findViewById(R.id.rl_verify);
		txt_verify = (TextView) findViewById(R.id.txt_verify);
		btn_verify = (Button) findViewById(R.id.btn_verify);
		btn_verify.setOnClickListener(this);
		mViewPager = (FViewPager) findViewById(R.id.main_viewPager);
		// Keeps the tab bar in step with swipes and repeats the tab-0 work that onResume also
		// does.
		ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				main_tab_view.setItem(position);
				if (position == 0) {
					mApplication.getSpeakOrderUtils().DismissAndShowDialog();
				}
				// Example: with refreshPacket true, swiping back to position 0 calls
				// RefreshUserInfo; any other position does not.
				if (position == 0 && refreshPacket) {
					RefreshUserInfo();
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		};
		mViewPager.addOnPageChangeListener(onPageChangeListener);
		// The listener refers to main_tab_view, but it only runs on page changes, which come after
		// this assignment.
		main_tab_view = (MainVoiceTabView) findViewById(R.id.main_tab_view);
		main_tab_view.setViewPager(mViewPager);
		// Marks the tab for the pager's starting page, which is 0 until the adapter is set.
		main_tab_view.setItem(mViewPager.getCurrentItem());
	}

	private void InitData() {
		PriceRuleItem priceRuleItem = mApplication
				.getBaseCityConfig().getUserPriceRuleItem();
		// The map type comes from the city price rule, so InitData needs that rule to be loaded.
		FinalsMapView.MapType = priceRuleItem.getCustomMapType();
		File file = new File(FileUtils.getDownloadFile(this),
				"amap_custome_style.txt");
		// Uses the downloaded custom map style file when it exists, otherwise sets an empty style
		// path.
		if (file != null && file.exists()) {
			try {
				FAMap.setCustomMapStylePath(mApplication, file.getAbsolutePath());
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			FAMap.setCustomMapStylePath(mApplication, "");
		}

		// 初始化广播
		mPushReceiver = new PushOrderBroadcastReceiver(this,mApplication);
		// Registered here and unregistered in onDestroy; the two calls must stay paired.
		mPushReceiver.RegisterReceiver();
		mApplication.getSpeakOrderUtils().Init();
		// 初始化网络链接
		mNetConnectionManager = new MainVoiceNetConnManager(this);
		Intent mTmpIntent = getIntent();
		Bundle bundle = null;
		if (null != mTmpIntent) {
			bundle = mTmpIntent.getExtras();
		}
		if (null != bundle) {
			try {
				// A failing read is only logged, leaving type at 0 (the normal launch).
				type = bundle.getInt("Type");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if(tipsView != null){
			tipsView.setVisibility(View.GONE);
		}
		// After recreation the FragmentManager already holds restored fragments; they are reused
		// so the pager does not add new copies next to them.
		List<Fragment> listsFragments = getSupportFragmentManager()
				.getFragments();
		if (listsFragments != null) {
			for (int i = 0; i < listsFragments.size(); i++) {
				Fragment currentFragment = listsFragments.get(i);
				if (currentFragment instanceof FragmentFirst) {
					mFragmentFirst = (FragmentFirst) currentFragment;
				}else if (currentFragment instanceof FragmentSecond) {
					mFragmentSecond = (FragmentSecond) currentFragment;
				}else if (currentFragment instanceof FragmentThird) {
					mFragmentThird = (FragmentThird) currentFragment;
				}else if (currentFragment instanceof FragmentQuick) {
					mFragmentQuick = (FragmentQuick) currentFragment;
				}
			}
		}
		if (mFragmentFirst == null) {
			mFragmentFirst = new FragmentFirst();
		}
		if (mFragmentSecond == null) {
			mFragmentSecond = new FragmentSecond();
		}
		if (mFragmentThird == null) {
			mFragmentThird = new FragmentThird();
		}
		if (mFragmentQuick == null) {
			mFragmentQuick = new FragmentQuick();
		}
		// Tab order: first 0, second 1, quick 2 only when the quick service switch is 1, third
		// last (2 or 3). getToDoneListPosition and getQuickListPosition must match this.
		fragments = new ArrayList<Fragment>();
		fragments.add(mFragmentFirst);
		fragments.add(mFragmentSecond);
		if (mApplication.getBaseAppConfig().getQuickServiceOrderSwitch() == 1) {
			fragments.add(mFragmentQuick);
		}
		fragments.add(mFragmentThird);
		mFragmentPagerAdapter = new MainFragmentPagerAdapter(
				getSupportFragmentManager(), fragments);
		mViewPager.setAdapter(mFragmentPagerAdapter);
		// ShowDeviceTips creates permissionCheckUtils and ShowLoginTips creates
		// mainVoiceDialogUtils; both are needed by onResume and onDestroy.
		CheckUpdate();
		ShowDeviceTips();
		ShowLoginTips();
	}
	
	private void ShowLoginTips(){
		mainVoiceDialogUtils = new MainVoiceDialogUtils(this, mApplication.getBaseUserInfoConfig()
				.getLoginPopoverPromptList());
		mainVoiceDialogUtils.ShowTips();
	}
	
	private void CheckUpdate(){
		if (!TextUtils.isEmpty(app
				.getBaseSystemConfig().getUpdateUrl())) {
			Utility.OpenDialogActivity(this, 2, "");
		}
	}
	
	private void ShowDeviceTips(){
		permissionCheckUtils = new PermissionCheckUtils(this);
		GetAd(false);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		InitIntent(intent);
	}

	/**
	 * Applies navigation extras both at creation and for new intents; a "PermissionErrorPage"
	 * extra is applied after "Page", so it wins when both are present.
	 */
	private void InitIntent(Intent intent) {
		if (null != intent) {
			if (intent.hasExtra("Page")) {
				int page = intent.getIntExtra("Page", 0);
				// Page 2 means the to-do list, so it maps to that tab's real position: with the
				// quick switch on, Page=2 goes to 3.
				if (page == 2) {
					page = getToDoneListPosition();
				}
				main_tab_view.setItem(page);
				setCurrentItem(page);
			}
			if (intent.hasExtra("PermissionErrorPage")) {
				int PermissionErrorPage = intent.getIntExtra(
						"PermissionErrorPage", 1);
				main_tab_view.setItem(PermissionErrorPage);
				setCurrentItem(PermissionErrorPage);
			}
			if(intent.hasExtra("ClickRecommend")){
				boolean ClickRecommend = intent.getBooleanExtra("ClickRecommend", false);
				String OrderID = intent.getStringExtra("OrderID");
				// Confirms the recommended order only when the flag is true; the OrderID extra is
				// passed as read, even if absent.
				if(ClickRecommend){
					if(mApplication != null){
						BaseApplicationFunction applicationFunction = mApplication.getBaseApplicationFunction();
						if(applicationFunction != null){
							applicationFunction.ConfirmAssignOrder(OrderID);
						}
					}
				}
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		UpdateUserState();
		refreshUnReadCount();
		permissionCheckUtils.onResume();
		permissionCheckUtils.shouldShowRealTimeDialog();
		// The static flag is cleared before the dialog is shown, so one recharge shows the message
		// once, followed by a user info reload.
		if (WebViewtActivity.isRechargeSucces) {
			WebViewtActivity.isRechargeSucces = false;
			if (mRechargeSuccess == null) {
				mRechargeSuccess = new CommonTipsDialog(this);
			}
			mRechargeSuccess.setCommonContent("充值成功,快去接单吧！");
			mRechargeSuccess.show();
			getUserInfo();
		}
		UpdateOrderNum();
		ShowSmallRedPackage();
		// Tab 0 work matches onPageSelected, so returning to the home tab behaves like swiping to
		// it.
		if (getCurrentItem() == 0) {
			mApplication.getSpeakOrderUtils().DismissAndShowDialog();
		}
		if (getCurrentItem() == 0 && refreshPacket) {
			RefreshUserInfo();
		}
	}
	
	/**
	 * Shows the photo review text in the tips bar, or hides the bar when the text is empty. The
	 * tag chosen here is read by onClickTips.
	 */
	public void UpdatePhotoReview() {
		String tmpString = ""
				+ mApplication
						.getBaseUserInfoConfig().getPhotoReview();
		if (TextUtils.isEmpty(tmpString)) {
			if(tipsView != null){
				tipsView.setVisibility(View.GONE);
			}
		} else {
			if(tipsView != null){
				TextView push_error_msg = (TextView) tipsView
						.findViewById(R.id.push_error_msg);
				if(push_error_msg != null){
					push_error_msg.setText(tmpString);
				}
				tipsView.setVisibility(View.VISIBLE);
				tipsView.setOnClickListener(this);
				// The one text checked here tags the bar 1, which makes a click do nothing; any
				// other text tags it 0 and a click opens the head picture page.
				if(tmpString.equals("本地版本")){
					tipsView.setTag(1);
				}else{
					tipsView.setTag(0);
				}
			}
		}
	}
	
	public void UpdateOrderNum(){
		main_tab_view.UpdateTraceNum();
	}
	
	public void UpdateQuickOrderNum(int number){
		main_tab_view.UpdateQuickNum(number);
	}
	
	public void UpdateUnOrderNum(int number){
		main_tab_view.UpdateSingleNum(number);
	}
	
	private String formatOrderNum(int number){
		if(number > 9){
			return "9+";
		}else{
			return String.valueOf(number);
		}
	}

	/**
	 * Releases dialogs, the receiver and the network manager before super.onDestroy; the fields
	 * are set to null so later callbacks see no dialog.
	 */
	@Override
	protected void onDestroy() {
		permissionCheckUtils.onDestroy();
		mainVoiceDialogUtils.onDestroy();
		if (mFindDialog != null) {
			mFindDialog.dismiss();
			mFindDialog.onDestroy();
		}
		mFindDialog = null;
		if (mPushReceiver != null) {
			mPushReceiver.UnRegisterReceiver();
		}
		mPushReceiver = null;
		if (grabErrorDialog != null) {
			grabErrorDialog.dismiss();
		}
		grabErrorDialog = null;
		if (mRechargeSuccess != null) {
			mRechargeSuccess.dismiss();
		}
		mRechargeSuccess = null;
		HideMessageDialog();
		if (mNetConnectionManager != null) {
			mNetConnectionManager.onDestroy();
		}
		super.onDestroy();
	}

	/**
	 * Takes the worker off work before opening the info page; request code 0 reloads user info on
	 * RESULT_OK.
	 */
	public void CompleteInfoOrTeach() {
		Utility.statistics(this, MainVoiceActivity.class.getSimpleName(),
				CompleteInfoActivity.class.getSimpleName(), "ToCompleteInfo");
		StopWork();
		startActivityForResult(new Intent(this, CompleteInfoActivity.class), 0);
	}

	/**
	 * Sends an off-work request only when the stored state is 1, so repeated calls send nothing
	 * once the state changes.
	 */
	private void StopWork() {
		if (mApplication.getBaseAppConfig()
				.getStartWorkState() == 1) {
			StartWorkStateReq startWorkStateReq = new StartWorkStateReq(0, 1);
			ChangeWorkState(startWorkStateReq);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Request codes: 0 from the complete-info page, 1 from the self-info page, 3 from a scan;
		// other codes, or results that are not OK, are ignored.
		if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
			getUserInfo();
		}else if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
			if(mFragmentFirst != null){
				mFragmentFirst.changeHead();
			}
		}else if(requestCode == 3 && resultCode == Activity.RESULT_OK){
			ScanResult(intent);
		}
	}
	
	/**
	 * Opens the scanned URL in a web page; a missing intent or empty "codeUrl" does nothing.
	 */
	private void ScanResult(Intent intent){
		String codeUrl = "";
		if(intent != null){
			codeUrl = intent.getStringExtra("codeUrl");
		}
		if(!TextUtils.isEmpty(codeUrl)){
			Intent webIntent = FWebUtils.getWebIntent(MainVoiceActivity.this,
					mApplication, "签到学习", codeUrl, null);
			startActivity(webIntent);
		}
	}

	public void setScrollable(boolean enabled) {
		mViewPager.setScrollble(enabled);
	}

	@FCallback(name = PushOrderBroadcastReceiver.class)
	public void UpdateUserState() {
		String StateContent = mApplication
				.getBaseAppConfig().getStateContent();
		String StateActionTitle = mApplication
				.getBaseAppConfig().getStateActionTitle();
		String StateActionLink = mApplication.getBaseAppConfig()
				.getStateActionLink();
		int accoutState = mApplication
				.getBaseUserInfoConfig().getAccountState();
		if (TextUtils.isEmpty(StateContent) && TextUtils.isEmpty(StateActionTitle)
				&& TextUtils.isEmpty(StateActionLink)) {
			rl_verify.setVisibility(View.GONE);
		} else if (accoutState == -7 || accoutState == -3 || accoutState == -4 || accoutState == 2
				|| accoutState == 3 || accoutState == 0) {
			if(accoutState == 2 || accoutState == 3){
				if(mApplication.getBaseUserInfoConfig().getIsTrainSign() == 1
						&& mApplication.getBaseCityConfig().getUserPriceRuleItem().getIsAllowRechargeMoney() == 0){
					rl_verify.setVisibility(View.VISIBLE);
					UpdateVerifyBtn(StateContent, StateActionTitle, StateActionLink);
				}else{
					rl_verify.setVisibility(View.GONE);
				}
			}else{
				rl_verify.setVisibility(View.GONE);
			}
		} else {
			rl_verify.setVisibility(View.VISIBLE);
			UpdateVerifyBtn(StateContent, StateActionTitle, StateActionLink);
		}
	}
	
	/**
	 * An empty title hides the button; an empty link leaves it disabled and greyed, so a shown
	 * button only reacts when ChangeState has a link.
	 */
	private void UpdateVerifyBtn(String content, String title, String link){
		txt_verify.setText(content);
		if (!TextUtils.isEmpty(title)) {
			btn_verify.setText(title);
			btn_verify.setVisibility(View.VISIBLE);
		}else{
			btn_verify.setVisibility(View.GONE);
		}
		if (TextUtils.isEmpty(link)) {
			btn_verify.setEnabled(false);
			btn_verify.setBackgroundResource(R.drawable.btn_dis_bg);
			btn_verify.setTextColor(getResources().getColor(R.color.lightgray));
		} else {
			btn_verify.setEnabled(true);
			btn_verify.setBackgroundResource(R.drawable.btn_top_bg);
			btn_verify.setTextColor(getResources().getColor(com.photoselector.R.color.white));
		}
	}

	@Override
	public void onClick(View view) {
		// Routes clicks from the views that InitView and UpdatePhotoReview register with this
		// listener.
		if(view != null){
			switch (view.getId()) {
				case R.id.left_function:
					Utility.statistics(this, MainVoiceActivity.class.getSimpleName(),
							SelfInfoActivity.class.getSimpleName(), "ToMySelf");
					Intent intent = new Intent(this,SelfInfoActivity.class);
					// Request code 1 makes onActivityResult refresh the home fragment's head
					// picture.
					startActivityForResult(intent, 1);
					break;
				case R.id.right_function:
					GetAd(true);
					break;
				case R.id.ts_text:
					onClickTips(view);
					break;
				case R.id.btn_verify:
					ChangeState();
					break;
				default:
					break;
			}
		}
		
	}
	
	/**
	 * A missing or non-Integer tag is logged and treated as 0, which opens the head picture page.
	 */
	private void onClickTips(View view){
		int position = 0;
		try {
			position = (Integer) view.getTag();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (position == 0) {
			Utility.statistics(this, MainVoiceActivity.class.getSimpleName(),
					(ChangeHeadPicActivity.class.getSimpleName()), "ToChangeHead");
			Intent intent = new Intent(this, ChangeHeadPicActivity.class);
			startActivityForResult(intent, 2);
		}
	}
	
	/**
	 * Handles the state link: any link starting with "http" opens as a web page with the state
	 * title; the listed "##" values open in-app screens; other values do nothing.
	 */
	private void ChangeState(){
		String urlString = mApplication.getBaseAppConfig().getStateActionLink();
		if (!TextUtils.isEmpty(urlString)) {
			if (urlString.startsWith("http")) {
				String title = mApplication
						.getBaseAppConfig().getStateActionTitle();
				Intent intent = FWebUtils.getWebIntent(this, mApplication, title,
						urlString, null);
				startActivity(intent);
			} else if (urlString.equals("##gotoCompleteInfo")) {
				CompleteInfoOrTeach();
			} else if (urlString.equals("##gotoOnlineService")) {
				Intent intent = new Intent(MainVoiceActivity.this,
						DriverServiceActivity.class);
				startActivity(intent);
			} else if (urlString.equals("##gotoOnlineChat")) {
				GetFeedbackID();
			}
		}
	}
	
	private void showFindMore(){
		FWebUtils.statisticsWeb(this, MainVoiceActivity.class.getSimpleName(), "ToFindMore");
		Intent actionIntent = FWebUtils.getActionIntent(this, mApplication, "发现", "4018", null);
		startActivity(actionIntent);
	}

	/**
	 * Switches tabs with animation, unlike the private setCurrentItem, which jumps without it.
	 */
	public void setCurrentPager(int position) {
		if(mViewPager != null){
			mViewPager.setCurrentItem(position, true);
		}
	}

	/**
	 * Moves the task to the background instead of finishing, so this activity and its state stay
	 * alive.
	 */
	@Override
	public void onBackPressed() {
		moveTaskToBack(true);
	}

	/**
	 * Reads the order aloud only while the order list (tab 1) or the quick tab is shown; with the
	 * quick switch off its position is -1, which never matches a pager index.
	 */
	public void initViewData(final OrderModel model, final boolean isShowMap) {
		if (mViewPager.getCurrentItem() == 1 || mViewPager.getCurrentItem() == getQuickListPosition()) {
			model.setType("0");
			HideMessageDialog();
			// Open dialogs and any earlier order window are closed before the new order is spoken.
			mApplication.getSpeakOrderUtils().CloseWindow(false);
			mApplication.getSpeakOrderUtils().SpeakOrder(model, isShowMap);
		}

	}

	/**
	 * After a successful grab, jumps to the to-do tab and removes the order from each list
	 * fragment that is prepared, since it is no longer open to others.
	 */
	public void successGrab(String orderID) {
		setCurrentItem(getToDoneListPosition());
		UpdateOrderNum();
		if (mFragmentSecond != null && mFragmentSecond.isPrepared()) {
			mFragmentSecond.DeleteOrderID(orderID);
		}
		if (mFragmentQuick != null && mFragmentQuick.isPrepared()) {
			mFragmentQuick.DeleteOrderID(orderID);
		}
	}

	public void failGrab(String result, int RobResult) {
		showFailGrab(result, RobResult);
	}

	private void setCurrentItem(int position) {
		mViewPager.setCurrentItem(position, false);
	}

	public void RefreshData() {
		if (mFragmentFirst != null && mFragmentFirst.isAdded()) {
			mFragmentFirst.RefreshInfo();
		}
	}

	public void RefreshUserInfo() {
		if (mFragmentFirst != null && mFragmentFirst.isPrepared()) {
			mFragmentFirst.onRefresh();
		}
	}

	/**
	 * Reuses one error dialog and fills it with the latest message and result code before showing
	 * it.
	 */
	private void showFailGrab(String result, int RobResult) {
		if (grabErrorDialog == null) {
			grabErrorDialog = new GrabErrorDialog(this);
		}
		grabErrorDialog.setErrorTips(result, RobResult);
		grabErrorDialog.show();
	}

	/**
	 * Dismisses every dialog this screen can show before an order is spoken or the screen is
	 * destroyed.
	 */
	private void HideMessageDialog() {
		if (grabErrorDialog != null && grabErrorDialog.isShowing()) {
			grabErrorDialog.dismiss();
		}
		if (mFindDialog != null && mFindDialog.isShowing()) {
			mFindDialog.dismiss();
		}
		if (mFragmentThird != null && mFragmentFirst.isShowModeDialog()) {
			mFragmentFirst.hideModeDialog();
		}
		mainVoiceDialogUtils.dismiss();
		mApplication.HideTipsDialog();
	}

	public void RefreshOrderList() {
		if (mFragmentSecond != null && mFragmentSecond.isAdded()) {
			mFragmentSecond.RefreshListView();
		}
	}

	public void RefreshQuickOrderList(){
		if(mFragmentQuick != null && mFragmentQuick.isAdded()){
			mFragmentQuick.RefreshListView();
		}
	}
	/**
	 * A third fragment that is not attached yet is marked with isUpdateMyOrder instead of being
	 * refreshed now.
	 */
	@FCallback(name = PushOrderBroadcastReceiver.class)
	public void RefreshThirdList() {
		if (mFragmentThird != null && mFragmentThird.isAdded()) {
			mFragmentThird.RefreshListView();
		} else if (mFragmentThird != null) {
			mFragmentThird.isUpdateMyOrder = true;
		}

	}

	private void addTopView() {
		if (mFragmentFirst != null) {
			mFragmentFirst.showChatView();
		}
	}
	
	/**
	 * Called on each resume so the chat unread count on the home fragment stays current.
	 */
	public void refreshUnReadCount(){
		if(mFragmentFirst != null){
			mFragmentFirst.refreshUnReadCount();;
		}
	}
	
	@FCallback(name= FActivityLifecycleCallbacks.class)
	public void refreshUnReadOrderMessage(){
		if(mFragmentThird != null){
			mFragmentThird.refreshUnReadOrderMessage();
		}
	}
	
	@FCallback({FActivityLifecycleCallbacks.class,
		NetConnectionGrabRedPackage.class})
	public void ShowSmallRedPackage(){
		if (mFragmentFirst != null && mFragmentFirst.isAdded()) {
			mFragmentFirst.UpdateSmallRedPacket();
		}
	}
	
	/**
	 * Refreshes the small red packet on the home fragment, then shows the result in one dialog
	 * created on first use and reused.
	 */
	@FCallback(name = NetConnectionGrabRedPackage.class)
	public void GrabPacketSuccess(double GrabMoney, String packageID,
            String stateMsg) {
		if (mFragmentFirst != null) {
			mFragmentFirst.UpdateSmallRedPacket();
		}
		if (mDialogApartRedPackage == null) {
			mDialogApartRedPackage = new SmallRedPacketDialog(this);
		}
		if (mDialogApartRedPackage != null) {
			mDialogApartRedPackage.initData(GrabMoney, packageID, stateMsg);
		}
		mDialogApartRedPackage.show();
	}
	
	@FCallback(name = PushOrderBroadcastReceiver.class)
	public void updateSelfInfo(){
		UpdateUserState();
		UpdatePhotoReview();
		if (mFragmentFirst != null && mFragmentFirst.isAdded()) {
			mFragmentFirst.OnRefreshSelfInfoCallback(true);
		}
		if(mApplication.getBaseAppConfig().isLoginIM()){
			loginFinalsChat();
			mApplication.getBaseAppConfig().setLoginIM(false);
		}
	}
	
	/**
	 * Sends an on-work request only when the stored state is 0, the mirror of StopWork.
	 */
	private void ChangeWorkStateToWork(){
		if (mApplication.getBaseAppConfig()
				.getStartWorkState() == 0) {
			StartWorkStateReq startWorkStateReq = new StartWorkStateReq(1, 1);
			ChangeWorkState(startWorkStateReq);
		}
	}
	
	public void onSpeakOrder(){
		ChangeWorkStateToWork();
		HideMessageDialog();
	}
	
	/**
	 * Returns 0 while the pager is not yet created, so callers then treat the screen as being on
	 * the home tab.
	 */
	public int getCurrentItem(){
		return mViewPager == null ? 0 : mViewPager.getCurrentItem();
	}
	
	public void UpdateRedPackets(){
		if (mFragmentFirst != null && mFragmentFirst.isAdded()) {
			mFragmentFirst.UpdateRedPacket();
		}
	}
	
	/**
	 * Position of the to-do list: 3 when the quick tab is present, otherwise 2, matching the list
	 * built in InitData.
	 */
	private int getToDoneListPosition(){
		// 是否开启快送业务
		if (mApplication.getBaseAppConfig().getQuickServiceOrderSwitch() == 1) {
			return 3;
		}else{
			return 2;
		}
	}
	
	/**
	 * Returns -1 when there is no quick tab, so comparisons with the current page are false.
	 */
	private int getQuickListPosition(){
		// 是否开启快送业务
		if (mApplication.getBaseAppConfig().getQuickServiceOrderSwitch() == 1) {
			return 2;
		}else{
			return -1;
		}
	}
	
	/**
	 * Delegates to the network manager; results come back through GetAdSuccess.
	 */
	public void GetAd(boolean isFrom) {
		if (mNetConnectionManager != null) {
			mNetConnectionManager.GetAd(isFrom);
		}
	}
	
	/**
	 * An empty list hides the right-hand entry; otherwise the dialog is filled and shown only if
	 * the activity is not finishing.
	 */
	public void GetAdSuccess(List<AdDialogItemInfo> list, boolean isFrom) {
		if (list.size() == 0) {
			rightFunction.setVisibility(View.GONE);
		}else{
			rightFunction.setVisibility(View.VISIBLE);
			if (mFindDialog == null) {
				mFindDialog = new DialogADbar(this);
			}
			mFindDialog.InitData(list);
			if(!isFinishing()){
				mFindDialog.show();
			}
		}
	}
	
	public void ChangeWorkState(StartWorkStateReq startWorkStateReq) {
		if (mNetConnectionManager != null) {
			mNetConnectionManager.ChangeWorkState(startWorkStateReq);
		}
	}
	
	/**
	 * Does nothing unless the home fragment is attached; otherwise plays the audio for the new
	 * state (0 uses "2", any other value "1") and updates the fragment.
	 */
	public void ChangeWorkStateSuccess(int workState) {
		if (mFragmentFirst != null && mFragmentFirst.isAdded()) {
			if (workState == 0) {
				mApplication
						.getBaseApplicationFunction().PlayAudio("-2", "-2", "-2", "2");

			} else {
				mApplication
						.getBaseApplicationFunction().PlayAudio("-2", "-2", "-2", "1");
			}
			mFragmentFirst.CallUpdateWorkState(workState);
		}
	}
	
	private void getUserInfo() {
		if (mNetConnectionManager != null) {
			mNetConnectionManager.getUserInfo();
		}
	}
	
	/**
	 * Tells the home fragment the refresh failed so it can end its refresh state.
	 */
	public void getUserInfoFail() {
		if (mFragmentFirst != null
				&& mFragmentFirst.isAdded()) {
			mFragmentFirst.OnRefreshSelfInfoCallback(false);
		}
	}
	
	/**
	 * Applies new user info to the state bar, photo tips, chat panel and, when attached, the home
	 * fragment's info and red packet.
	 */
	public void getUserInfoSuccess() {
		UpdateUserState();
		UpdatePhotoReview();
		if (mApplication != null) {
			mApplication.UpdateChatPanel();
		}
		if (mFragmentFirst != null
				&& mFragmentFirst.isAdded()) {
			mFragmentFirst.OnRefreshSelfInfoCallback(true);
			mFragmentFirst.UpdateRedPacket();
		}
	}
	
	private void GetFeedbackID(){
		if (mNetConnectionManager != null) {
			mNetConnectionManager.GetFeedbackID();
		}
	}
	
	/**
	 * Opens the feedback chat for the id fetched by GetFeedbackID.
	 */
	public void onFeedbackCallback(String feedBackID) {
		Intent intent = new Intent(MainVoiceActivity.this,
				FeedbackChatNewActivity.class);
		intent.putExtra("ChatId", feedBackID);
		startActivity(intent);
	}
	
	public void onUpdateMyOrderCallback(){
		if (mFragmentThird != null) {
			mFragmentThird.UpdateMyLists();
		}
	}
	
	public void UpdateBroadState(){
		if(mFragmentFirst != null){
			mFragmentFirst.UpdateBroadState();
		}
	}
	
	/**
	 * Passes the GPS flag to the home fragment; when true, the order and quick lists are also
	 * cleared if prepared.
	 */
	public void ShowNoGpsLayout(boolean permission){
		if(mFragmentFirst != null){
			mFragmentFirst.setShowNoGpsLayout(permission);
		}
		if(permission){
			if(mFragmentSecond != null && mFragmentSecond.isPrepared()){
				mFragmentSecond.CleanList();
			}
			if(mFragmentQuick != null && mFragmentQuick.isPrepared()){
				mFragmentQuick.CleanList();
			}
		}
	}
	
	/**
	 * Reports false when there is no home fragment.
	 */
	public boolean isShowNoGpsLayout(){
		return mFragmentFirst != null ? mFragmentFirst.isShowNoGpsLayout : false;
	}
	
	public void StopCountDown(){
		if (mFragmentFirst != null) {
			mFragmentFirst.StopCountDown();
		}
	}
}
