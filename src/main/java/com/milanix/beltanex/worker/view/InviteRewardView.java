/*
 * Hosts a two-tab invite panel: a reward-detail tab (step 1) and a my-invites tab (step 0), each
 * loaded through NetConnectionGetRecommendNumber with the current step and Select value. A
 * successful response fills the summary line, the InviteListView rows and a record tip, then fires
 * the optional GetInfoCallBack. Construction selects the reward tab without fetching, so the list
 * first loads only after a tab tap or a setSelect call. setParentScroll should be given the
 * enclosing ScrollView so the list can share touch handling with it, and onDestroy stops any
 * pending request.
 */
package com.milanix.beltanex.worker.view;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alvirel.netlib.BaseNetConnection;
import com.alvirel.netlib.NetConnectionThread;
import com.milanix.beltanex.lib.util.Utility;
import com.milanix.beltanex.worker.R;
import com.milanix.beltanex.worker.asyn.net.NetConnectionGetRecommendNumber;

import java.util.List;

public class InviteRewardView extends LinearLayout implements View.OnClickListener {
	View btn_reward_detail, btn_my_invite;
	View total_reward_layout;
	TextView recordTipsView;
	InviteListView invite_list;
	Context mContext;
	TextView tv_total_reward;
	ScrollView parentScroll;

	public InviteRewardView(Context context) {
		this(context, null);
	}

	public InviteRewardView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		InitView(context);
		InitData();
	}

	private void InitView(Context context) {
		this.removeAllViews();
		View mView = LayoutInflater.from(context).inflate(
				R.layout.view_invite_reward, null);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		this.addView(mView, params);

		// In the layout editor only the inflated layout is shown; child lookups and listeners are
		// skipped, and InitData returns early for the same reason.
		if (isInEditMode())
			return;
		mContext = context;
		btn_reward_detail = mView.findViewById(R.id.btn_reward_detail);
		btn_reward_detail.setOnClickListener(this);
		btn_my_invite = mView.findViewById(R.id.btn_my_invite);
		btn_my_invite.setOnClickListener(this);

		total_reward_layout = mView.findViewById(R.id.total_reward_layout);
		tv_total_reward = (TextView) mView.findViewById(R.id.tv_total_reward);
		invite_list = (InviteListView) mView.findViewById(R.id.invite_list);
		recordTipsView = (TextView) mView.findViewById(R.id.recordTipsView);
	}

	/**
	 * Must be called after construction, since it forwards to invite_list, which InitView looks
	 * up.
	 */
	public void setParentScroll(ScrollView parentScroll) {
		this.parentScroll = parentScroll;
		invite_list.setScrollView(parentScroll);
	}

	/**
	 * Select is the type sent with every fetch and starts at 1; Step is the active tab and is set
	 * to 1 by InitData.
	 */
	int Select = 1;
	int Step = 0;

	private void InitData() {
		if (isInEditMode())
			return;
		// Marks the reward tab selected without a network call.
		setStep(1, false);
	}

	@Override
	public void onClick(View v) {
		if (v.equals(btn_reward_detail)) {
			setStep(1, true);
		} else if (v.equals(btn_my_invite)) {
			setStep(0, true);
		}
	}

	/**
	 * Changes the filter and fetches again for the tab currently shown.
	 */
	public void setSelect(int select) {
		Select = select;
		getListDetail(Step, select);
	}

	/**
	 * Only 0 and 1 change the tab highlight; any other value is still stored and sent with the
	 * next fetch.
	 */
	private void setStep(int Step, boolean getList) {
		this.Step = Step;
		if (Step == 0) {
			btn_reward_detail.setSelected(false);
			btn_my_invite.setSelected(true);
		} else if (Step == 1) {
			btn_reward_detail.setSelected(true);
			btn_my_invite.setSelected(false);
		}

		if (getList) {
			getListDetail(Step, Select);
		}
	}

	NetConnectionGetRecommendNumber mGetInviteList;

	public void getListDetail(int step, int nowType) {
		// Stops and drops the previous request before starting a new one.
		StopThread();
		NetConnectionThread.FRequestCallBack mCallBack = new NetConnectionThread.FRequestCallBack() {

			@Override
			public void onFailure(Object mConnection, BaseNetConnection.ResponseCode mCode) {
				if (mConnection instanceof NetConnectionGetRecommendNumber) {
					Utility.toastGolbalMsg(mContext, mCode.getMessage());
				}
			}

			@Override
			public void onSuccess(Object mConnection, BaseNetConnection.ResponseCode mCode) {
				// Results are read from the mGetInviteList field rather than from the mConnection
				// argument, so they come from whichever request the field holds when the callback
				// runs.
				if (mConnection instanceof NetConnectionGetRecommendNumber) {
					UpdataData(mGetInviteList.getInviteBeanList(),
							mGetInviteList.getSummary(),
							mGetInviteList.getType(),
							mGetInviteList.getRecordDesc());
				}
			}

			@Override
			public void onCanceled(Object mConnection) {
			}

		};

		mGetInviteList = new NetConnectionGetRecommendNumber(mContext,
				mCallBack);
		mGetInviteList.PostData(step, nowType);
	}

	private void StopThread() {
		if (mGetInviteList != null) {
			mGetInviteList.StopThread();
			mGetInviteList = null;
		}
	}

	/**
	 * 
	 * @param mBeanList
	 * 
	 * @param summary
	 *            更新总数
	 * @param type
	 * @param recordDesc
	 */
	private void UpdataData(List<InviteListView.InviteBean> mBeanList, String summary,
			int type, String recordDesc) {
		// An empty summary hides the whole total row; otherwise the text is styled with the
		// content_15sp size, the color_D81D2B color and bold, starting at the index
		// Utility.getCount returns for the brace markers.
		if (!TextUtils.isEmpty(summary)) {
			total_reward_layout.setVisibility(View.VISIBLE);
			int specialTextSize = mContext.getResources()
					.getDimensionPixelSize(R.dimen.content_15sp);

			int startIndex = Utility.getCount(summary, "{", "}");

			Utility.setFgbNewText(mContext, tv_total_reward, summary,
					startIndex, specialTextSize, R.color.color_D81D2B,
					Typeface.BOLD);
		} else {
			total_reward_layout.setVisibility(View.GONE);
		}

		// An empty result hides the list instead of passing it on, so the list keeps its previous
		// rows while hidden.
		if (mBeanList.size() == 0) {
			invite_list.setVisibility(View.GONE);
		} else {
			invite_list.UpdataData(mBeanList, type);
			invite_list.setVisibility(View.VISIBLE);
		}

		if (!TextUtils.isEmpty(recordDesc)) {
			recordTipsView.setVisibility(View.VISIBLE);
			recordTipsView.setText(recordDesc);
		} else {
			recordTipsView.setVisibility(View.GONE);
		}

		// startAnim fires only after a successful update, and only if a callback was set.
		if (mCallBack != null)
			mCallBack.startAnim();
	}

	public void onDestroy() {
		StopThread();
	}

	// 获取列表信息回调
	public interface GetInfoCallBack {
		public void startAnim();
	}

	GetInfoCallBack mCallBack;

	public void setCallBack(GetInfoCallBack mCallBack) {
		this.mCallBack = mCallBack;
	}
}
