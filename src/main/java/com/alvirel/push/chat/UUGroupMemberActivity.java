/*
 * Shows a group's members as a grid drawn as list rows of five avatars, with a footer offering
 * chat-history clearing and, when permitted, the mute-members screen. Members come from the
 * GroupInfoModel held in the application's user config; the title and group id arrive as TITLE and
 * GroupID intent extras. Tapping an avatar opens a web detail page for that member. The activity
 * returns RESULT_OK when history was cleared or when the mute screen reported OK.
 */
package com.alvirel.push.chat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.milanix.beltanex.lib.util.DeviceUtils;
import com.alvirel.util.FImageLoader;
import com.alvirel.uuchat.util.ChatUtil;
import com.milanix.beltanex.lib.util.FWebUtils;
import com.milanix.beltanex.lib.util.Utility;
import com.milanix.beltanex.worker.R;
import com.milanix.beltanex.worker.activity.BaseActivity;
import com.milanix.beltanex.worker.view.CommonSureTipDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class UUGroupMemberActivity extends BaseActivity implements View.OnClickListener {
    View backView=null;
    TextView titleTextView=null;
    ListView mGridView=null;
    View settingNotAllowTalk=null,settingCleanHistoryView=null;
    FImageLoader fImageLoader;
    long GroupID=0;
    CommonSureTipDialog mDialog;
    List<GroupMemberModel> allMemberModels=new ArrayList<>();
    /**
     * Each list row holds COL members, so the row count rounds up: 12 members give 12/5 = 2 plus 1
     * for the remainder, 3 rows.
     */
    BaseAdapter mAdapter = new BaseAdapter() {
        int COL=5;
        @Override
        public int getCount() {
            return allMemberModels.size()/COL+(allMemberModels.size()%COL==0?0:1);
        }

        @Override
        public Object getItem(int i) {
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // A recycled row is reused only if it carries a tag; otherwise a fresh row layout is
            // inflated.
            if (view == null || view.getTag() == null) {
                view = LayoutInflater.from(UUGroupMemberActivity.this).inflate(
                        R.layout.item_groupmember_list, null);
            }
            View[] mChildViews=new View[COL];
            for (int idx = 0; idx < mChildViews.length; idx++) {
                // Cells are found by the resource names item0 to item4, so the row layout must
                // define those ids.
                int vid=getResources().getIdentifier("item" + idx, "id", getPackageName());
                mChildViews[idx]=DeviceUtils.getHolderView(view,vid);
                View rootView=DeviceUtils.getHolderView(mChildViews[idx], com.alvirel.shareutil.R.id.root);
                // Row 2, cell 1 shows member 5*2+1 = 11. Cells past the last member are made
                // invisible rather than gone, so they still hold their width in the row.
                int currentIndex=COL*i+idx;
                if (currentIndex>=allMemberModels.size()){
                    if (rootView != null) {
                        rootView.setVisibility(View.INVISIBLE);
                    }
                }else{
                    if (rootView != null) {
                        rootView.setVisibility(View.VISIBLE);
                    }
                    UpdateItemView(currentIndex,mChildViews[idx]);
                }
            }
            return view;
        }

        // Stores the member index on the avatar so mClickListener can find the member; the photo
        // is loaded only when a URL exists and the loader is ready.
        private void UpdateItemView(int i, View childView) {
            GroupMemberModel currentGroupMemberModel=allMemberModels.get(i);
            TextView titleTextView=(TextView) DeviceUtils.getHolderView(childView,R.id.name);
            titleTextView.setText(currentGroupMemberModel.getDriverName());
            View titleView=DeviceUtils.getHolderView(childView,R.id.user_head);
            titleView.setTag(i);
            titleView.setOnClickListener(mClickListener);
            if (!TextUtils.isEmpty(currentGroupMemberModel.getDriverPhoto()) && fImageLoader != null) {
                fImageLoader.display(titleView,
                        currentGroupMemberModel.getDriverPhoto());
            }
        }

    };

    View.OnClickListener mClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // A missing or non-integer tag falls back to index 0, which opens the first member.
            int index=0;
            try {
                index = (int) view.getTag();
            } catch (Exception e) {

            }
            onItemClick(index);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_groupmember);
        InitView();
        InitData();
    }

    /**
     * Back and both footer entries share onClick; the footer is inflated separately and attached
     * below the member rows.
     */
    private void InitView() {
        backView=findViewById(R.id.back);
        backView.setOnClickListener(this);
        titleTextView=(TextView) findViewById(R.id.title);
        mGridView=(ListView) findViewById(R.id.group_members);
        View bottomView=LayoutInflater.from(this).inflate(R.layout.include_group_member_fooder,null);
        settingNotAllowTalk=bottomView.findViewById(R.id.setting_noallow_speak);
        settingNotAllowTalk.setOnClickListener(this);
        settingCleanHistoryView=bottomView.findViewById(R.id.setting_clean_history);
        settingCleanHistoryView.setOnClickListener(this);
        mGridView.setAdapter(mAdapter);
        mGridView.addFooterView(bottomView);
    }

    private void InitData() {
        GroupInfoModel model= mApplication.getBaseUserInfoConfig().getGroupInfoModel();
        Map<String, GroupMemberModel> allMember= model.getGroupMembers();
        // Members are copied in the map's key order, which for the HashMap built by parseGroupInfo
        // is not sorted by name or id.
        Iterator<String> iterable=allMember.keySet().iterator();
        if (iterable!=null){
            while (iterable.hasNext()){
                allMemberModels.add(allMember.get(iterable.next()));
            }
        }
        titleTextView.setText(getIntent().getStringExtra("TITLE"));
        GroupID=getIntent().getLongExtra("GroupID",0);
        fImageLoader=new FImageLoader(this);
        // The mute entry is shown only when the user's permission value is exactly 1.
        if (mApplication.getBaseUserInfoConfig().getIsNotSpeakPermissions()==1){
            if (settingNotAllowTalk!=null){
                settingNotAllowTalk.setVisibility(View.VISIBLE);
            }
        }else{
            if (settingNotAllowTalk!=null){
                settingNotAllowTalk.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onActivityResult(int i, int i1, Intent intent) {
        super.onActivityResult(i, i1, intent);
        // Request code 1 is the mute screen started in onClick; its OK result is passed on to this
        // screen's caller.
        if (i==1&&i1== Activity.RESULT_OK){
            setResult(Activity.RESULT_OK);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.equals(backView)){
            finish();
        }else if (view.equals(settingCleanHistoryView)){
            // One dialog is created lazily and reused; its confirm listener is replaced on each
            // tap.
            if (mDialog == null) {
                mDialog = new CommonSureTipDialog(UUGroupMemberActivity.this);
            }
            mDialog.setContent("确定清空聊天记录？")
                    .setSureDialog("确定").setCancelDialog("取消").show();
            mDialog.setSureOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // Clears the stored history for this GroupID and sets RESULT_OK so the result
                    // reaches the caller.
                    ChatUtil.CleanHistory(GroupID);
                    setResult(Activity.RESULT_OK);
                    Utility.toastGolbalMsg(UUGroupMemberActivity.this, "清理完毕");
                    mDialog.dismiss();
                }
            });
        }else if (view.equals(settingNotAllowTalk)){
            Intent intent=new Intent(this,UUGroupNotAllowTalkActivity.class);
            intent.putExtra("TITLE",getIntent().getStringExtra("TITLE"));
            intent.putExtra("GroupID",GroupID);
            startActivityForResult(intent,1);
        }
    }

    public void onItemClick(int i){
        mApplication.getBaseUserInfoConfig().getGroupInfoModel();
        GroupMemberModel currentGroupMemberModel=allMemberModels.get(i);
        if (currentGroupMemberModel!=null){
            // A member whose DriverID equals the current user id as text opens TeamMemberDetail
            // with no parameters; any other member opens TeamMemberPKDetail with VSCode set to
            // that driver id.
            Intent intent;
            // 如果点击的是自己
            if (currentGroupMemberModel.getDriverID().equals(""
                    + mApplication.getBaseUserInfoConfig().getUserId())) {
                intent = FWebUtils
                        .getTeamActionIntent(
                                this,
                                mApplication,
                                currentGroupMemberModel.getDriverName(),
                                "TeamMemberDetail", null);
            } else {
                // 如果点击的是别人
                HashMap<String, Object> map = new HashMap<>();
                map.put("VSCode",
                        currentGroupMemberModel.getDriverID());
                intent = FWebUtils
                        .getTeamActionIntent(
                                this,
                                mApplication,
                                currentGroupMemberModel.getDriverName(),
                                "TeamMemberPKDetail", map);

            }
            startActivity(intent);
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the image loader before the base class tears down.
        if (fImageLoader != null) {
            fImageLoader.onDestroy();
        }
        super.onDestroy();
    }
}
