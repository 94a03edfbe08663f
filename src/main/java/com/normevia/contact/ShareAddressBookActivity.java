/*
 * Multi-select invite list. ContactsThread fills allPersonBeans, and also unInvitePersonBeans for
 * entries whose getInvited is false; both lists go to ShareSortAdapter. setStep switches between
 * mode 0, which shows the plentyinvite button and ignores row taps, and mode 1, which shows the
 * invite bar and cancel button and lets taps toggle selection. The screen starts in mode 1. Invite
 * returns the adapter's toArrayList as the "ContactList" extra with RESULT_OK, while the back key
 * and cancel in mode 1 drop to mode 0 instead of leaving.
 */
package com.normevia.contact;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.normevia.contact.thread.ContactsThread;

import java.util.ArrayList;
import java.util.List;

public class ShareAddressBookActivity extends Activity implements View.OnClickListener, SideBar.OnTouchingLetterChangedListener, AdapterView.OnItemClickListener {
    private List<PersonBean> allPersonBeans;
    private View back;
    private View cancel;
    private View invite;
    private TextView invite_num;
    private ListView listView;
    private View ly_invite;
    private View plentyinvite;
    private View selectAll;
    private SideBar sidebar;
    private ShareSortAdapter sortadapter;
    ContactsThread thread;
    private TextView titleView;
    private List<PersonBean> unInvitePersonBeans;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shareaddressbook_activity);
        init();
        initData();
    }

    private void init() {
        this.back = findViewById(R.id.addressbook_back);
        this.back.setOnClickListener(this);
        this.titleView = (TextView) findViewById(R.id.title);
        this.cancel = findViewById(R.id.cancel);
        this.cancel.setOnClickListener(this);
        this.sidebar = (SideBar) findViewById(R.id.sidebar);
        this.sidebar.setOnTouchingLetterChangedListener(this);
        TextView dialog = (TextView) findViewById(R.id.dialog);
        this.sidebar.setTextView(dialog);
        this.listView = (ListView) findViewById(R.id.listview);
        this.listView.setOnItemClickListener(this);
        this.plentyinvite = findViewById(R.id.plentyinvite);
        this.plentyinvite.setOnClickListener(this);
        this.ly_invite = findViewById(R.id.ly_invite);
        this.selectAll = findViewById(R.id.selectAll);
        this.selectAll.setOnClickListener(this);
        this.invite_num = (TextView) findViewById(R.id.invite_num);
        this.invite = findViewById(R.id.invite);
        this.invite.setOnClickListener(this);
        this.allPersonBeans = new ArrayList<PersonBean>();
        this.unInvitePersonBeans = new ArrayList<PersonBean>();
        // The adapter receives the same list objects that ProcessCallBack later fills, so
        // appending to them and calling notifyDataSetChanged is enough to refresh it.
        this.sortadapter = new ShareSortAdapter(this, this.allPersonBeans, this.unInvitePersonBeans);
        this.listView.setAdapter(this.sortadapter);
    }

    private void initData() {
        String Title = getIntent().getStringExtra("title");
        if (!TextUtils.isEmpty(Title)) {
            this.titleView.setText(Title);
        }
        // setStep runs after init, so sortadapter exists here and its type is also set to 1.
        setStep(1);
        UpdateContacts();
    }

    protected void UpdateContacts() {
        GetContactData();
    }

    protected void GetContactData() {
        ContactsThread.ContactsCallBack contactsCallBack = new ContactsThread.ContactsCallBack() {

            @Override
            public void CallBack(List<PersonBean> resultList) {
                ShareAddressBookActivity.this.ProcessCallBack(resultList);
            }
        };
        this.thread = new ContactsThread(this, contactsCallBack);
        this.thread.start();
    }

    private void ProcessCallBack(List<PersonBean> resultList) {
        this.allPersonBeans.addAll(resultList);
        for (int i = 0; i < resultList.size(); i++) {
            PersonBean itemPersonBean = resultList.get(i);
            // unInvitePersonBeans holds a subset of the same objects. For example, a result of 5
            // with 2 already invited adds 5 entries to allPersonBeans and 3 to
            // unInvitePersonBeans.
            if (!itemPersonBean.getInvited()) {
                this.unInvitePersonBeans.add(itemPersonBean);
            }
        }
        this.sortadapter.notifyDataSetChanged();
    }

    private void setStep(int step) {
        switch (step) {
            case 0:
                this.plentyinvite.setVisibility(View.VISIBLE);
                this.ly_invite.setVisibility(View.GONE);
                this.cancel.setVisibility(View.GONE);
                break;
            case 1:
                this.plentyinvite.setVisibility(View.GONE);
                this.ly_invite.setVisibility(View.VISIBLE);
                this.cancel.setVisibility(View.VISIBLE);
                break;
        }
        // Only steps 0 and 1 change the views, but any step value is still passed to the adapter.
        if (this.sortadapter != null) {
            this.sortadapter.setType(step);
        }
    }

    private void changeInviteNum() {
        int inviteNumber = this.sortadapter.getSelectNumber();
        if (inviteNumber > 0) {
            this.invite_num.setVisibility(View.VISIBLE);
            this.invite_num.setText("已选中" + inviteNumber + "个朋友");
        } else {
            // At zero, invite_num becomes INVISIBLE rather than GONE, so it keeps its space in the
            // layout.
            this.invite_num.setVisibility(View.INVISIBLE);
        }
        // selectAll is highlighted when the selected count equals getCount, such as 3 of 3 rows;
        // when both are zero it is highlighted as well.
        if (inviteNumber == this.sortadapter.getCount()) {
            this.selectAll.setSelected(true);
        } else {
            this.selectAll.setSelected(false);
        }
    }

    @Override
    protected void onDestroy() {
        if (this.thread != null) {
            this.thread.StopThread();
        }
        super.onDestroy();
    }

    public void onClick(View view) {
        if (view.equals(this.back)) {
            finish();
        } else if (view.equals(this.plentyinvite)) {
            setStep(1);
        } else if (view.equals(this.selectAll)) {
            // Select-all flips the adapter's current state, then changeInviteNum recomputes the
            // counter and the highlight.
            if (this.sortadapter.isSelectAll()) {
                this.sortadapter.setSelectAll(false);
            } else {
                this.sortadapter.setSelectAll(true);
            }
            changeInviteNum();
        } else if (view.equals(this.invite)) {
            // With nothing selected, a toast asks the user to pick friends and the screen stays
            // open.
            if (this.sortadapter.getSelectNumber() == 0) {
                Toast.makeText(this, "请选择想邀请的好友", Toast.LENGTH_SHORT).show();
            } else {
                setResult();
            }
        } else if (view.equals(this.cancel)) {
            setStep(0);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long arg3) {
        // Selection toggles only when the adapter type is not 0; in mode 0 taps do nothing, and
        // otherwise the row position goes straight to the adapter.
        if (this.sortadapter.getType() != 0) {
            if (this.sortadapter.isSelected(position)) {
                this.sortadapter.inviteRemove(position);
            } else {
                this.sortadapter.inviteAdd(position);
            }
            this.sortadapter.notifyDataSetChanged();
            changeInviteNum();
        }
    }

    /**
     * This public no-argument setResult is a separate overload; inside it calls Activity's
     * setResult(int, Intent) and then finishes.
     */
    public void setResult() {
        Intent intent = new Intent();
        intent.putExtra("ContactList", this.sortadapter.toArrayList());
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onTouchingLetterChanged(String s) {
        // Only the first character of the touched letter is looked up, and a result of -1 leaves
        // the list where it is.
        int position = this.sortadapter.getPositionForSelection(s.charAt(0));
        if (position != -1) {
            this.listView.setSelection(position);
        }
    }

    @Override
    public void onBackPressed() {
        // In mode 1 the back key returns to mode 0; in any other mode it closes the activity as
        // usual.
        if (this.sortadapter.getType() == 1) {
            setStep(0);
        } else {
            super.onBackPressed();
        }
    }
}
