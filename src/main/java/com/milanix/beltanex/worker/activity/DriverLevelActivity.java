/*
 * Shows a driver's level, a tip and a paged list of experience-value records, and offers a share
 * dialog when the level has changed. getData posts the current PageIndex with
 * NetConnectionGetDriverLevel. On success the refresh spinner stops, pull-up is turned off at the
 * last page, and the model goes to getDataSuccess, which fills the tip, level view, rules link and
 * list. Pull-down resets PageIndex to 1 and pull-up increments it before fetching, while a failure
 * steps it back. When the reply's grade differs from the saved one, the saved grade is updated
 * and, unless it is "1", the share dialog is shown.
 */
package com.milanix.beltanex.worker.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.milanix.beltanex.lib.util.DeviceUtils;
import com.alvirel.dialog.DriverLevelShareDialog;
import com.alvirel.netlib.BaseNetConnection;
import com.alvirel.netlib.NetConnectionThread;
import com.alvirel.share.ShareUtils;
import com.alvirel.util.FImageLoader;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.milanix.beltanex.lib.util.FWebUtils;
import com.milanix.beltanex.lib.util.Utility;
import com.milanix.beltanex.worker.R;
import com.milanix.beltanex.worker.asyn.net.NetConnectionGetDriverLevel;
import com.milanix.beltanex.worker.model.DriverLevelModel;
import com.milanix.beltanex.worker.view.DriverLevelViewGroup;

import finals.view.ExPullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class DriverLevelActivity extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {
    private View closeView;//关闭
    private DriverLevelViewGroup levelListView;//跑腿员等级
    private View empirical_rule;//经验值规则
    NetConnectionGetDriverLevel netConnectionGetDriverLevel;
    private DriverLevelModel mDriverLevelModel;
    private EmpiricalListAdapter mEmpiricalListAdapter;
    /**
     * Page to request next: 1 means reload, pull-up adds one, failure subtracts one, and it never
     * goes below 0.
     */
    private int PageIndex = 1;//分页
    private ExPullToRefreshListView empiricalListView;
    private FImageLoader fImageLoader;
    /**
     * Taken from each successful reply; clicking the rules item does nothing until it is
     * non-empty.
     */
    private String HowUpgradePage;//经验规则页面url地址


    /**
     * 小U温馨提示
     */
    private TextView smallUTipsTextView;
    private View smallUTipsLayout;

    /**
     * 分享模块
     */
    private ShareUtils mShareUtils;
    private DriverLevelShareDialog mDriverLevelShareDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_driver_level);
        InitView();
        InitData();
        // Starting at page 1 makes the first load replace the list rather than append to it.
        PageIndex = 1;
        getData();
    }

    private void InitView() {
        closeView = findViewById(R.id.close);
        closeView.setOnClickListener(this);
        levelListView = (DriverLevelViewGroup) findViewById(R.id.driver_level_list);
        empirical_rule = findViewById(R.id.empirical_rule);
        empirical_rule.setOnClickListener(this);

        smallUTipsTextView = (TextView) findViewById(R.id.small_u_tips_tv);
        smallUTipsLayout = findViewById(R.id.small_u_tips_ll);

        empiricalListView = (ExPullToRefreshListView) findViewById(R.id.empirical_value_list);
        empiricalListView.setOnRefreshListener(this);
        // BOTH allows pull-down reload and pull-up paging until setEnd narrows it at the last
        // page.
        empiricalListView.setMode(PullToRefreshBase.Mode.BOTH);
        empiricalListView.setOnRefreshListener(this);
        empiricalListView.setPullToRefreshOverScrollEnabled(false);
        empiricalListView.setShowIndicator(false);
    }

    private void InitData() {
        mEmpiricalListAdapter = new EmpiricalListAdapter(this);
        empiricalListView.setAdapter(mEmpiricalListAdapter);
        fImageLoader = new FImageLoader(this);

    }

    private void getData() {
        // Stops and drops any previous request, so only the newest reply reaches getDataSuccess.
        StopGetData();
        NetConnectionThread.FRequestCallBack requestCallBack = new NetConnectionThread.FRequestCallBack() {

            @Override
            public void onSuccess(Object netConnection, BaseNetConnection.ResponseCode code) {
                StopRefresh();
                // The field is null after StopGetData, for example after onDestroy, so a late
                // reply only stops the spinner.
                if (netConnectionGetDriverLevel != null) {
                    // On the last page only pull-down stays enabled; otherwise both directions
                    // work again.
                    if (netConnectionGetDriverLevel.isEndPage()) {
                        setEnd(true);
                    } else {
                        setEnd(false);
                    }
                    getDataSuccess(netConnectionGetDriverLevel.getDriverLevelModel());
                }

            }

            @Override
            public void onFailure(Object netConnection, BaseNetConnection.ResponseCode code) {
                StopRefresh();
                // Rolls PageIndex back before the toast, so the next pull-up asks for the page
                // that just failed.
                getDataFail();
                Utility.toastGolbalMsg(DriverLevelActivity.this, code.getMessage());
            }

            @Override
            public void onCanceled(Object netConnection) {

            }
        };
        netConnectionGetDriverLevel = new NetConnectionGetDriverLevel(this, requestCallBack);
        netConnectionGetDriverLevel.setMiniWaitTime(500l);
        netConnectionGetDriverLevel.PostData(PageIndex);

    }

    private void StopGetData() {
        if (netConnectionGetDriverLevel != null) {
            netConnectionGetDriverLevel.StopThread();
        }
        netConnectionGetDriverLevel = null;
    }

    /**
     * 设置翻页
     */
    private void setEnd(boolean isEnd) {
        if (empiricalListView != null) {
            if (isEnd) {
                empiricalListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            } else {
                empiricalListView.setMode(PullToRefreshBase.Mode.BOTH);
            }
        }
    }

    /**
     * 结束刷新
     */
    private void StopRefresh() {
        if (empiricalListView != null) {
            empiricalListView.onRefreshComplete();
        }
    }

    @Override
    public void onClick(View view) {
        if (view.equals(closeView)) {//finish
            finish();
        } else if (view.equals(empirical_rule)) {//经验值规则
            // Without a rules URL from the server the click is ignored rather than opening an
            // empty page.
            if (!TextUtils.isEmpty(HowUpgradePage)) {
                Intent intent = FWebUtils.getWebIntent(this, mApplication, "经验值规则", HowUpgradePage, null);
                startActivity(intent);
            }
        }
    }

    /**
     * 获取数据成功
     */
    public void getDataSuccess(DriverLevelModel mDriverLevelModel) {
        // A null model changes nothing, and PageIndex stays at the page just requested.
        if (mDriverLevelModel != null) {
            this.mDriverLevelModel = mDriverLevelModel;

            //显示小U温馨提示
            if (TextUtils.isEmpty(mDriverLevelModel.getSmallUTips())) {
                smallUTipsLayout.setVisibility(View.GONE);
            } else {
                smallUTipsTextView.setText(mDriverLevelModel.getSmallUTips());
                smallUTipsLayout.setVisibility(View.VISIBLE);
            }

            //加载跑腿员等级
            levelListView.updateData(mDriverLevelModel);
            HowUpgradePage = mDriverLevelModel.getHowUpgradePage();
            // Page 1 replaces the records and later pages append. For example, after pages 1 and 2
            // the adapter holds both sets, and a pull-down clears it back to page 1 alone.
            if (PageIndex == 1) {
                mEmpiricalListAdapter.GrdeDetailList.clear();
                mEmpiricalListAdapter.GrdeDetailList.addAll(mDriverLevelModel.getGradDetailList());
            } else {
                mEmpiricalListAdapter.GrdeDetailList.addAll(mDriverLevelModel.getGradDetailList());
            }
            mEmpiricalListAdapter.notifyDataSetChanged();

            String NowSyntheticGrade = mApplication.getBaseUserInfoConfig().getNowSyntheticGrade();
            // The dialog is offered when no grade is saved yet or the saved grade differs. The new
            // grade is saved first, so the dialog check reads it and an identical later reply
            // shows nothing.
            if (TextUtils.isEmpty(NowSyntheticGrade) || !NowSyntheticGrade.equals(mDriverLevelModel.getNowSyntheticGrade())) {
                mApplication.getBaseUserInfoConfig().setNowSyntheticGrade(mDriverLevelModel.getNowSyntheticGrade());
                showDriverLevelShareDialog();
            }

        }

    }

    /**
     * 获取数据失败
     */
    public void getDataFail() {
        // Undoes the pull-up increment. Failing on page 3 leaves 2, so the next pull-up retries
        // page 3. Failing on page 1 yields 0, and the floor keeps repeated failures from going
        // negative.
        PageIndex--;
        if (PageIndex < 0) {
            PageIndex = 0;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the request, then releases the share helper, the image loader and the dialog, each
        // only if it was created.
        StopGetData();
        if (mShareUtils != null) {
            mShareUtils.onDestroy();
        }

        if (fImageLoader != null) {
            fImageLoader.onDestroy();
        }

        if (mDriverLevelShareDialog != null) {
            // Dismissed and cleared so the dialog is not left showing once the activity ends.
            mDriverLevelShareDialog.dismiss();
            mDriverLevelShareDialog = null;
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        PageIndex = 1;
        getData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Incremented before the fetch; getDataFail undoes it if the request fails.
        PageIndex++;
        getData();
    }

    /**
     * 显示分享等级dialog
     */
    public void showDriverLevelShareDialog() {
        // Grade "1" never shows the dialog. The dialog is built once with the shared loader and
        // share helper, then refreshed with the latest model each time.
        if (!mApplication.getBaseUserInfoConfig().getNowSyntheticGrade().equals("1")) {//最低等级不显示
            if (mDriverLevelShareDialog == null) {
                mDriverLevelShareDialog = new DriverLevelShareDialog(this);
                mDriverLevelShareDialog.setFImageLoader(fImageLoader);
                mDriverLevelShareDialog.setShareUtils(getShareUtils());
            }
            mDriverLevelShareDialog.updateData(mDriverLevelModel);
            // Skipping show when already visible avoids showing it twice when several replies
            // change the grade.
            if (!mDriverLevelShareDialog.isShowing()) {
                mDriverLevelShareDialog.show();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are forwarded to ShareUtils only once sharing has been set up.
        if (mShareUtils != null) {
            mShareUtils.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Created lazily on first use, so onActivityResult and onDestroy only touch it after the
     * dialog needed it.
     */
    public ShareUtils getShareUtils() {
        if (mShareUtils == null) {
            mShareUtils = new ShareUtils(this);
        }
        return mShareUtils;
    }

    /**
     * 经验值列表
     */
    public static class EmpiricalListAdapter extends BaseAdapter {
        Context mContext;
        /**
         * Package-private so the activity fills it directly; it is created in the constructor and
         * never replaced.
         */
        List<DriverLevelModel.DriverGrdeDetailModel> GrdeDetailList;

        public EmpiricalListAdapter(Context mContext) {
            super();
            this.mContext = mContext;
            this.GrdeDetailList = new ArrayList<DriverLevelModel.DriverGrdeDetailModel>();
        }

        @Override
        public int getCount() {
            // An empty list still reports one row, which getView turns into the no-data view.
            return GrdeDetailList.size() == 0 ? 1 : GrdeDetailList.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position, not the record; rows read GrdeDetailList directly.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (GrdeDetailList.size() == 0) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.view_nodata, null);
                // The no-data row is given the list's own height so it fills the visible area.
                AbsListView.LayoutParams lay = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, parent.getHeight());
                convertView.setLayoutParams(lay);
            } else {
                // A recycled row is reused only when it carries a tag; otherwise a fresh record
                // layout is inflated.
                if (convertView == null || convertView.getTag() == null) {
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.driver_detail_item, null);
                }
                DriverLevelModel.DriverGrdeDetailModel mDriverGrdeDetailModel = GrdeDetailList.get(position);
                // A null record is drawn as an empty placeholder view.
                if (mDriverGrdeDetailModel == null) {
                    convertView = new View(mContext);
                } else {
                    TextView item_note = (TextView) DeviceUtils.getHolderView(convertView, R.id.item_note);
                    item_note.setText(mDriverGrdeDetailModel.getNote());
                    TextView item_time = (TextView) DeviceUtils.getHolderView(convertView, R.id.item_time);
                    item_time.setText(mDriverGrdeDetailModel.getAddTime());
                    TextView item_score = (TextView) DeviceUtils.getHolderView(convertView, R.id.item_score);
                    item_score.setText(mDriverGrdeDetailModel.getGrdeScore());
                    // A score that fails to parse counts as 0 and is drawn selected like positive
                    // scores. For example, "-5" is unselected, while "3" or "abc" is selected.
                    Double GrdeScore = 0.0;
                    try {
                        GrdeScore = Double.parseDouble(mDriverGrdeDetailModel.getGrdeScore());
                    } catch (Exception e) {
                    }
                    if (GrdeScore < 0) {
                        item_score.setSelected(false);
                    } else {
                        item_score.setSelected(true);
                    }

                    TextView item_after_score = (TextView) DeviceUtils.getHolderView(convertView, R.id.item_after_score);
                    // The score after this change is shown with a fixed label in front.
                    item_after_score.setText("最终经验值：" + mDriverGrdeDetailModel.getAfterGrdeScore());
                }
            }

            return convertView;
        }
    }
}
