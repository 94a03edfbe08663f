/*
 * Shows a referral screen with two modes, inviting users (select 0) or delivery staff (any other
 * value). onCreate reads the starting mode from the intent and parses two share configurations
 * from the city price rule into RecommendShareBean objects. It then binds the views, applies the
 * mode and starts a network request for counts, incomes and detail page URLs. A successful request
 * hands its values to onIncomeCallback, which stores them in fields and refreshes the text. Clicks
 * read the shared select field to pick the bean or page URL, and the request is stopped before a
 * new one starts and again in onDestroy.
 */
package com.alvirel.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvirel.dialog.InvitePeopleDialog;
import com.alvirel.dialog.InviteSharePanel;
import com.alvirel.net.BaseNetConnection;
import com.alvirel.net.NetConnectionThread;
import com.alvirel.util.FImageLoader;
import com.milanix.beltanex.lib.util.FormatUtile;
import com.milanix.beltanex.lib.util.Utility;
import com.milanix.beltanex.worker.BaseApplication;
import com.milanix.beltanex.worker.FAuthUtil;
import com.milanix.beltanex.worker.R;
import com.milanix.beltanex.worker.activity.BaseActivity;
import com.milanix.beltanex.worker.asyn.net.NetConnectionGetRecommendNumber;
import com.milanix.beltanex.worker.bean.PriceRuleItem;

import finals.AppBar;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 邀请有礼活动
 *
 */
public class InvitePeopleActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Mode flag: every branch tests only == 0, so an intent extra such as 5 behaves exactly like 1
	 * (driver mode).
	 */
	int select = 0;
	AppBar mAppBar;
	View invite_user;//邀请用户模式按钮
	View invite_driver;//邀请配送员模式按钮

	ImageView web_bg;//邀请有礼背景图片
	View invite_code_ll;//邀请码下面的布局，有导航栏时上移
	TextView invite_code;//邀请码
	TextView people_title;//左边标题(上面)
	TextView people_content;//左边内容(下面)
	TextView income_title;//右边标题(上面)
	TextView income_content;//右边内容(下面)
	View people_detial;//查看邀请详情按钮
	View income_detial;//查看收入详情按钮
	View share;//分享

	FImageLoader fImageLoader;
	FAuthUtil mAuthUtil;
	InvitePeopleDialog mInvitePeopleDialog;

	NetConnectionGetRecommendNumber netConnectionGetRecommendNumber;
	/**
	 * Detail page URLs; they stay null until onIncomeCallback fills them after a successful
	 * request.
	 */
	String RecomUserIncomePage, RecomUserPage, RecomDriverPage,
			RecomDriverIncomePage;
	/**
	 * Parsed share configurations; InitData finishes the activity when either one comes back null.
	 */
	RecommendShareBean RecDriver, RecUser;

	/**
	 * Defaults of "0" let the screen show "0人" and "0元" before the request returns.
	 */
	String userNumberString = "0";//邀请注册用户
	String driverNumberString = "0";//邀请注册配送员
	String userIncomeString = "0";//邀请用户收入
	String driverIncomString = "0";//邀请配送员收入

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invite_people);
		mAuthUtil = new FAuthUtil(this, null);
		fImageLoader = new FImageLoader(this);
		// finish() inside InitData only schedules closing, so InitView, setSelect and the request
		// still run afterwards; setSelect must follow InitView because it touches the bound views.
		InitData();
		InitView();
		setSelect(select);
		GetRecommendNumber();
	}

	private void GetRecommendNumber() {
		// Cancels any earlier request so only one connection writes back at a time.
		StopGetRecommendNumber();
		NetConnectionThread.FRequestCallBack mCallback = new NetConnectionThread.FRequestCallBack() {

			@Override
			public void onFailure(Object connection, BaseNetConnection.ResponseCode mCode) {
				Utility.toastGolbalMsg(InvitePeopleActivity.this,
						mCode.getMessage());
			}

			@Override
			public void onCanceled(Object connection) {

			}

			@Override
			public void onSuccess(Object connection, BaseNetConnection.ResponseCode mCode) {
				// StopGetRecommendNumber clears this field, so a result arriving after a stop is
				// dropped here.
				if (netConnectionGetRecommendNumber != null) {
					String RecomUserCount = netConnectionGetRecommendNumber
							.getRecomUserCount();
					String RecomDriverCount = netConnectionGetRecommendNumber
							.getRecomDriverCount();
					String RecomUserInCome = netConnectionGetRecommendNumber
							.getRecomUserInCome();
					String RecomDriverInCome = netConnectionGetRecommendNumber
							.getRecomDriverInCome();
					// These locals shadow the fields of the same name; the fields are set only in
					// onIncomeCallback, after URL rewriting.
					String RecomUserIncomePage = netConnectionGetRecommendNumber
							.getRecomUserIncomePage();
					String RecomUserPage = netConnectionGetRecommendNumber
							.getRecomUserPage();
					String RecomDriverPage = netConnectionGetRecommendNumber
							.getRecomDriverPage();
					String RecomDriverIncomePage = netConnectionGetRecommendNumber
							.getRecomDriverIncomePage();
					onIncomeCallback(RecomUserCount, RecomDriverCount,
							RecomUserInCome, RecomDriverInCome,
							RecomUserIncomePage, RecomUserPage,
							RecomDriverPage, RecomDriverIncomePage);
				}
			}
		};
		// The field is assigned before PostData so the success callback can read the results from
		// it.
		netConnectionGetRecommendNumber = new NetConnectionGetRecommendNumber(
				this, mCallback);
		netConnectionGetRecommendNumber.PostData();
	}

	private void StopGetRecommendNumber() {
		// Stopping and then nulling the field makes any later success callback see null and skip
		// the update.
		if (netConnectionGetRecommendNumber != null) {
			netConnectionGetRecommendNumber.StopThread();
			netConnectionGetRecommendNumber = null;
		}
	}

	private void InitData() {
		// Defaults to user mode (0) when the extra is missing.
		select = getIntent().getIntExtra("Select", 0);
		PriceRuleItem item = mApplication.getBaseCityConfig()
				.getUserPriceRuleItem();
		// Without a price rule there is nothing to parse, so the activity closes and skips the
		// rest of this method.
		if (item == null) {
			finish();
			return;
		}
		String recDriverString = item.getRecDriver();
		RecDriver = GetRecommendBean(recDriverString, mApplication);
		String recUserString = item.getRecUser();
		RecUser = GetRecommendBean(recUserString, mApplication);

		// Each configuration is checked separately; either one missing closes the screen.
		if (RecDriver == null) {
			finish();
		}
		if (RecUser == null) {
			finish();
		}
	}

	private void InitView() {
		mAppBar = (AppBar) findViewById(R.id.app_bar);
		AppBar.onHeadViewClickListener listener = new AppBar.onHeadViewClickListener() {

			@Override
			public void onHeadViewClicked(int type, View view) {
				if (type == 0) {
					finish();
				}
			}
		};
		mAppBar.setOnHeadViewClickListener(listener);
		invite_user = findViewById(R.id.invite_user);
		invite_user.setOnClickListener(this);
		invite_driver = findViewById(R.id.invite_driver);
		invite_driver.setOnClickListener(this);

		web_bg = (ImageView) findViewById(R.id.web_bg);
		invite_code_ll = findViewById(R.id.invite_code_ll);
		// Raises the code area by the navigation bar height; if the layout params are not
		// LinearLayout params, the cast throws, the exception is printed and the margin stays
		// unchanged.
		if(invite_code_ll != null && Utility.hasNavBar(this)){
			try {
				LinearLayout.LayoutParams mParams = (LinearLayout.LayoutParams)invite_code_ll.getLayoutParams();
				mParams.topMargin -= Utility.getNavigationBarHeight(this);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		invite_code = (TextView) findViewById(R.id.invite_code);
		// The invite code shown here is the same PCode later substituted into share URLs.
		invite_code.setText(mApplication.getBaseUserInfoConfig().getPCode());

		people_title = (TextView) findViewById(R.id.people_title);
		people_content = (TextView) findViewById(R.id.people_content);

		income_title = (TextView) findViewById(R.id.income_title);
		income_content = (TextView) findViewById(R.id.income_content);

		people_detial = findViewById(R.id.people_detial);
		people_detial.setOnClickListener(this);

		income_detial = findViewById(R.id.income_detial);
		income_detial.setOnClickListener(this);
		
		share = findViewById(R.id.share);
		share.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.equals(invite_user)) {
			setSelect(0);
		} else if (v.equals(invite_driver)) {
			setSelect(1);
		} else if (v.equals(share)) {
			// The dialog is created once and reused, but UpdateData runs on every click so it
			// always shows the bean for the current mode.
			if (mInvitePeopleDialog == null) {
				mInvitePeopleDialog = new InvitePeopleDialog(this, mAuthUtil,
						fImageLoader);
			}
			if (select == 0) {
				mInvitePeopleDialog.UpdateData(RecUser);
			} else {
				mInvitePeopleDialog.UpdateData(RecDriver);
			}
			mInvitePeopleDialog.show();
		} else if (v.equals(income_detial)) {
			// The detail page depends on the mode; the URL is null if the request has not yet
			// succeeded.
			if (select == 0) {
				Utility.openWebviewActivity(this, RecomUserIncomePage, "");
			} else {
				Utility.openWebviewActivity(this, RecomDriverIncomePage, "");
			}
		} else if (v.equals(people_detial)) {
			if (select == 0) {
				Utility.openWebviewActivity(this, RecomUserPage, "");
			} else {
				Utility.openWebviewActivity(this, RecomDriverPage, "");
			}
		}
	}

	private void setSelect(int i) {
		// Stores the mode first so later clicks and income callbacks read the new value; the two
		// tab buttons are toggled as a pair.
		select = i;
		if (i == 0) {// 用户
			invite_user.setSelected(true);
			invite_driver.setSelected(false);
			UpdateView(i);
		} else {// 配送员
			invite_user.setSelected(false);
			invite_driver.setSelected(true);
			UpdateView(i);
		}
	}

	private void UpdateView(int select) {
		if (select == 0) {
			String urlString = "assets/invite_share_user_bg.png";
			// Falls back to the bundled asset path when the bean is missing or its BackgroundImg
			// is empty, e.g. when the JSON lacked that key and optString gave "".
			if (RecUser != null && !TextUtils.isEmpty(RecUser.BackgroundImg)) {
				urlString = RecUser.BackgroundImg;
			}
			if (fImageLoader != null) {
				fImageLoader.display(web_bg, urlString);
			}
		} else {
			String urlString = "assets/invite_share_driver_bg.png";
			if (RecDriver != null
					&& !TextUtils.isEmpty(RecDriver.BackgroundImg)) {
				urlString = RecDriver.BackgroundImg;
			}
			if (fImageLoader != null) {
				fImageLoader.display(web_bg, urlString);
			}
		}

		// The income title is the same in both modes; only the people title and the values change.
		income_title.setText("累计获得收入");

		UpdateIncome(select);
	}

	/**
	 * Formats the four stored strings by mode; for example, userNumberString "3" and
	 * userIncomeString "12.5" show "3人" and "12.5元".
	 */
	private void UpdateIncome(int select) {
		if (select == 0) {// 用户
			people_title.setText("成功邀请用户");
			people_content.setText(userNumberString + "人");

			income_content.setText(userIncomeString + "元");
		} else {// 配送员
			people_title.setText("成功邀请跑男");
			people_content.setText(driverNumberString + "人");

			income_content.setText(driverIncomString + "元");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Forwards results to the auth helper before the base class handles them.
		if (mAuthUtil != null) {
			mAuthUtil.onActivityResult(requestCode, resultCode, data);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		if (mAuthUtil != null) {
			mAuthUtil.onDestory();
		}
		// Cleared so the onActivityResult forwarding is skipped after destruction.
		mAuthUtil = null;
		if (fImageLoader != null) {
			fImageLoader.onDestroy();
		}
		// Stops the pending request so its callback no longer updates this activity.
		StopGetRecommendNumber();
		super.onDestroy();
	}

	/**
	 * 邀请有礼调用接口后的回调
	 * 
	 * @param userNumberString
	 *            邀请注册用户
	 * @param driverNumberString
	 *            邀请注册骑士
	 * @param userIncomeString
	 *            邀请用户收入
	 * @param driverIncomString
	 *            邀请骑士收入
	 * @param recomUserIncomePage
	 * @param recomUserPage
	 * @param recomDriverPage
	 * @param recomDriverIncomePage
	 */
	public void onIncomeCallback(String userNumberString,
			String driverNumberString, String userIncomeString,
			String driverIncomString, String recomUserIncomePage,
			String recomUserPage, String recomDriverPage,
			String recomDriverIncomePage) {
		// Counts and incomes are stored as received; only the four page URLs go through
		// replaceWebUr.
		this.userNumberString = userNumberString;
		this.driverNumberString = driverNumberString;
		this.userIncomeString = userIncomeString;
		this.driverIncomString = driverIncomString;
		RecomUserIncomePage = FormatUtile.replaceWebUr(recomUserIncomePage,
				mApplication);
		RecomUserPage = FormatUtile.replaceWebUr(recomUserPage, mApplication);
		RecomDriverPage = FormatUtile
				.replaceWebUr(recomDriverPage, mApplication);
		RecomDriverIncomePage = FormatUtile.replaceWebUr(
				recomDriverIncomePage, mApplication);
		// Refreshes only the text for the current mode; the background image is not reloaded.
		UpdateIncome(select);
	}

	/**
	 * 解析分享配置JSON，解析失败或为空时返回null
	 * 
	 * @param recDriverString
	 * @param mApplication
	 */
	private RecommendShareBean GetRecommendBean(String recDriverString,
			BaseApplication mApplication) {
		// Returns null for an empty string or when any exception is thrown while parsing; the bean
		// is created before the JSON is parsed, so a malformed string resets the result to null.
		RecommendShareBean RecDriver = null;
		if (!TextUtils.isEmpty(recDriverString)) {
			try {
				RecDriver = new RecommendShareBean();
				JSONObject userObject = new JSONObject(recDriverString);
				String urlString = userObject.optString("BackgroundImg");
				RecDriver.setBackgroundImg(urlString);
				JSONArray mArray = userObject.optJSONArray("ShareList");
				// A missing ShareList leaves the bean with an empty list, and entries that are not
				// JSON objects are skipped.
				if (mArray != null) {
					for (int i = 0; i < mArray.length(); i++) {
						JSONObject tmpJsonObject = mArray.optJSONObject(i);
						if (tmpJsonObject != null) {
							int ShareType = tmpJsonObject.optInt("ShareType");
							String IconImg = tmpJsonObject.optString("IconImg");
							String ShareName = tmpJsonObject
									.optString("ShareName");
							String ShareUrl = tmpJsonObject
									.optString("ShareUrl");
							String ShareIcon = tmpJsonObject
									.optString("ShareIcon");
							ShareUrl = FormatUtile.replaceWebUr(ShareUrl,
									mApplication);
							// The {$pcode} placeholder is filled after URL rewriting; if getPCode
							// returned null, String.replace would throw and the catch below would
							// discard the whole bean.
							ShareUrl = ShareUrl
									.replace("{$pcode}", mApplication
											.getBaseUserInfoConfig().getPCode());
							String ShareTitle = tmpJsonObject
									.optString("ShareTitle");
							String ShareContent = tmpJsonObject
									.optString("ShareContent");
							InviteSharePanel.InviteSharePanelItem mInviteSharePanelItem = new InviteSharePanel.InviteSharePanelItem();
							mInviteSharePanelItem.setIconImg(IconImg);
							mInviteSharePanelItem.setShareType(ShareType);
							mInviteSharePanelItem.setShareName(ShareName);
							mInviteSharePanelItem.setShareUrl(ShareUrl);
							mInviteSharePanelItem.setShareTitle(ShareTitle);
							mInviteSharePanelItem.setShareContent(ShareContent);
							// ShareIcon is set only for values starting with "http"; other values
							// leave the item's own default in place.
							if (ShareIcon.startsWith("http")) {
								mInviteSharePanelItem.setShareIcon(ShareIcon);
							}
							RecDriver.getShareList().add(mInviteSharePanelItem);
						}
					}
				}
			} catch (Exception e) {
				RecDriver = null;
				e.printStackTrace();
			}
		}
		return RecDriver;
	}

	/**
	 * Passes the URL and type to the application's StartRecommendStatic.
	 */
	public void recommendStatistics(String url, int type) {
		mApplication.getBaseApplicationFunction().StartRecommendStatic(url,
				type);
	}

	/**
	 * Holds one mode's background image URL and its list of share panel items.
	 */
	public static class RecommendShareBean {
		String BackgroundImg = "";
		List<InviteSharePanel.InviteSharePanelItem> ShareList;

		public String getBackgroundImg() {
			return BackgroundImg;
		}

		public void setBackgroundImg(String backgroundImg) {
			BackgroundImg = backgroundImg;
		}

		/**
		 * Creates the list lazily, so callers never get null and the parser can add items through
		 * this getter.
		 */
		public List<InviteSharePanel.InviteSharePanelItem> getShareList() {
			if (ShareList == null) {
				ShareList = new ArrayList<InviteSharePanel.InviteSharePanelItem>();
			}
			return ShareList;
		}

	}
}
