/*
 * Screen for sending a red packet, with two pages in a ViewPager, one RedPacketFragment of type 1
 * and one of type 2, switched by two tab items. The request stored through setRedpacketReq is what
 * showPayDialog hands to DialogPayPassword. When that dialog's payment succeeds it calls
 * paySuccess, which returns the request, packet ID and pay type to the caller with RESULT_OK and
 * finishes. onActivityResult builds the same result when it comes back from another activity under
 * request code 1, and refreshes the password links under code 2.
 */
package com.wt.beltanex.worker.redpackage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.milanix.beltanex.worker.R;
import com.milanix.beltanex.worker.activity.NotificationServerActivity;
import com.milanix.beltanex.worker.req.RedPackageReq;

import finals.view.FViewPager;

import java.util.ArrayList;
import java.util.List;

public class RedPackageActivity extends NotificationServerActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {
    Context mContext;
    FViewPager viewPager;
    RedPacketAdapter mAdapter;
    RedPacketFragment redPacketFragment, uRedPacketFragment;
    long GroupID = 0;
    DialogPayPassword mDialogPayPassword;
    /**
     * 返回键
     */
    View back;
    /**
     * item为了切换viewpager页用的
     */
    View[] itemViews;
    private List<Fragment> fragments;
    // 红包请求
    RedPackageReq req;

    @Override
    // 当activity第一次被创建-->onCreate()
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.give_red_packet_activity);
        mContext = this;
        initWindow();
        initView();
        initData();
    }

    private void initWindow() {
        Window mWindow = getWindow();
        // Lets the screen open over the lock screen and keeps the display on; the keyboard starts
        // hidden.
        mWindow.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        mWindow.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        mWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    private void initView() {

        back = findViewById(R.id.back);
        back.setOnClickListener(this);

        // Tabs are found by the ids item0 and item1, so each tab's index matches the page index
        // used by setItem and onClick.
        itemViews = new View[2];
        for (int i = 0; i < itemViews.length; i++) {
            int id = getResources().getIdentifier("item" + i, "id", getPackageName());
            itemViews[i] = findViewById(id);
            itemViews[i].setOnClickListener(this);
        }
        viewPager = (FViewPager) findViewById(com.alvirel.unicorn.R.id.viewPager);
        viewPager.addOnPageChangeListener(this);
        // Keeps one page on each side alive, so with two pages both fragments stay in memory.
        viewPager.setOffscreenPageLimit(1);
    }

    private void initData() {
        // After recreation, the fragment manager may already hold restored fragments. Each
        // RedPacketFragment found overwrites the field, so the last one in the list is kept and
        // reused for page 0.
        List<Fragment> listsFragments = getSupportFragmentManager().getFragments();
        if (listsFragments != null) {
            for (int i = 0; i < listsFragments.size(); i++) {
                Fragment currentFragment = listsFragments.get(i);
                if (currentFragment instanceof RedPacketFragment) {
                    redPacketFragment = (RedPacketFragment) currentFragment;
                }
            }
        }

        try {
            // A missing extra gives 0.
            GroupID = getIntent().getLongExtra("GroupID", 0);
        } catch (Exception error) {
            error.printStackTrace();
        }

        fragments = new ArrayList<Fragment>();

        // 创建两个红包页
        if (redPacketFragment == null) {
            redPacketFragment = RedPacketFragment.newInstance(1);
        }
        // Only page 0 can be reused from the manager; page 1 is created here as a new type-2
        // instance.
        if (uRedPacketFragment == null) {
            uRedPacketFragment = RedPacketFragment.newInstance(2);
        }
        fragments.add(redPacketFragment);
        fragments.add(uRedPacketFragment);

        // Marks tab 0 before the adapter is set, matching the pager's first page.
        setItem(0);
        mAdapter = new RedPacketAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(mAdapter);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.item0:
                // Passing false switches pages without the scroll animation; onPageSelected then
                // updates the tab state.
                viewPager.setCurrentItem(0, false);
                break;
            case R.id.item1:
                viewPager.setCurrentItem(1, false);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Canceled results are ignored for both request codes.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Same result as paySuccess, but the packet ID and pay type come from the returned
                // intent. req must already be set through setRedpacketReq.
                case 1:
                    // 支付成功，将红包信息返回
                    Intent intent = new Intent();
                    // 红包ID
                    String PacketID = data.getExtras().getString("PacketID");
                    int PacketPayType = data.getExtras().getInt("PacketPayType");
                    Bundle bundle = new Bundle();
                    // An empty title gets the default greeting before the request is sent back.
                    if (TextUtils.isEmpty(req.getTitle())) {
                        req.setTitle("恭喜发财，大吉大利！");
                    }
                    bundle.putParcelable("RedPackageReq", req);
                    // 红包ID，支付类型
                    bundle.putString("PacketID", PacketID);
                    bundle.putInt("PacketPayType", PacketPayType);
                    intent.putExtras(bundle);
                    this.setResult(RESULT_OK, intent);
                    finish();
                    break;
                // Code 2 matches the password screen started from DialogPayPassword, so the
                // dialog's set and forget password links are refreshed.
                case 2:
                    // 忘记密码返回
                    updateForgetPassword();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Formats to two decimals with rounding, so 3.456 gives "3.46" and 5 gives "5.00". It uses the
     * default locale, so the separator can be a comma. On any exception it falls back to Java's
     * plain double text.
     */
    public String formate2FString(double cost) {
        String mPrice;
        try {
            mPrice = String.format("%.2f", cost);
        } catch (Exception e) {
            mPrice = "" + cost;
        }
        return mPrice;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // 设置当前切换页
        setItem(position);
        // Also moves the pager to the selected page, keeping the pager and the tabs in step.
        setCurrentItem(position);
    }

    // 设置当前切换页
    private void setItem(int position) {
        for (int i = 0; i < itemViews.length; i++) {
            if (i == position) {
                itemViews[i].setSelected(true);
            } else {
                itemViews[i].setSelected(false);
            }
        }
    }

    public void setCurrentItem(int position) {
        viewPager.setCurrentItem(position, false);
    }

    // 设置红包请求
    public void setRedpacketReq(RedPackageReq req) {
        this.req = req;
    }

    public void paySuccess(String PacketID, String PacketCode, int PacketPayType) {

        // Closes and drops the pay dialog before finishing, so it does not outlive the activity.
        dismissDialog();
        // 支付成功，将红包信息组成返回
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        if (TextUtils.isEmpty(req.getTitle())) {
            req.setTitle("恭喜发财，大吉大利！");
        }
        bundle.putParcelable("RedPackageReq", req);
        bundle.putString("PacketID", PacketID);
        bundle.putInt("PacketPayType", PacketPayType);
        intent.putExtras(bundle);
        this.setResult(RESULT_OK, intent);
        finish();
    }

    // 显示支付框
    public void showPayDialog() {
        // The dialog is reused across calls but gets the current req every time. req must be set
        // first, since setRedPacketReq reads its pay type.
        if (mDialogPayPassword == null) {
            mDialogPayPassword = new DialogPayPassword(this);
        }
        mDialogPayPassword.setRedPacketReq(req);
        mDialogPayPassword.show();
    }

    /**
     * 关闭支付框
     */

    public void dismissDialog() {
        // Only a showing dialog is dismissed and released; a hidden one is kept for reuse.
        if (mDialogPayPassword != null && mDialogPayPassword.isShowing()) {
            mDialogPayPassword.dismiss();
            mDialogPayPassword = null;
        }
    }

    @Override
    // 当activity将要被销毁-->onDestroy()
    protected void onDestroy() {
        // The soft keyboard is hidden on both pause and destroy.
        HideKeyboard();
        super.onDestroy();
    }

    @Override
    // 暂停-->onPause()
    protected void onPause() {
        HideKeyboard();
        super.onPause();
    }

    // 隐藏键盘
    private void HideKeyboard() {
        // peekDecorView returns null before the window's view exists, and the token is null while
        // not attached, so both are checked before the input manager is called.
        View view = getWindow().peekDecorView();
        if (view != null && view.getWindowToken() != null) {
            InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    // 忘记密码完成后，更新是否已设置密码状态
    public void updateForgetPassword() {
        // Does nothing if the pay dialog was never created or was released by dismissDialog.
        if (mDialogPayPassword != null) {
            mDialogPayPassword.updateForgetPassword();
        }
    }
}
