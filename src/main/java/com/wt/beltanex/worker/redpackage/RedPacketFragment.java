/*
 * Builds the red packet form for a team chat, either a balance packet or a U-coin packet, chosen
 * by the PacketPayType argument. newInstance stores that type, onCreate reads it back, InitView
 * wires the fields and sets labels for the type, and InitData loads the limits and team size.
 * Every edit to the password, count or total field runs onTextChanged, which checks the fields in
 * a fixed order and enables the submit button only when all checks pass. afterTextChanged trims
 * decimals and refreshes the amount preview. submitMoney then builds a RedPackageReq and hands it
 * to the confirm screen or the pay dialog.
 */
package com.wt.beltanex.worker.redpackage;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.veltavia.beltanex.worker.pay.FgbRedPackageConfirmActivity;
import com.alvirel.push.chat.GroupInfoModel;
import com.milanix.beltanex.lib.util.Utility;
import com.milanix.beltanex.worker.R;
import com.milanix.beltanex.worker.req.RedPackageReq;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class RedPacketFragment extends FragmentBase implements View.OnClickListener, TextWatcher {

    /**
     * Fixed packet kind, passed as the first argument of every RedPackageReq built here.
     */
    int PacketType = 1;

    TextView submit_money;
    TextView txt_money_ungrab;
    EditText txt_red_envelops_setting;
    EditText txt_red_envelops_count;
    TextView packet_error_tip;
    View packet_error_tip_panel;
    View rl_packet_count;
    View rl_packet_money_bg;
    View rl_setting_password;

    TextView txt_group_desc;
    TextView txt_money_left_desc;
    TextView txt_right_yuan;
    EditText txt_red_envelops_total;
    TextView txt_every_money;
    EditText txt_red_envelops_note;
    TextView red_envelops_money;

    /**
     * Upper and lower bounds for the total. InitData multiplies both by 100 for U-coin packets, so
     * they are in yuan for type 1 and in coins for type 2.
     */
    double MaxMoney = 0;
    double MinMoney = 0.01;
    /**
     * Allowed packet count range. maxCount is replaced from system config in InitData.
     */
    int minCount = 1;
    int maxCount = 1;

    GroupInfoModel info;
    RedPackageReq req;
    int GroupID;

    /**
     * Stays 1 only when the fragment has no arguments at all.
     */
    int PacketPayType = 1;//1是余额红包，2是U红包

    /**
     * The position value becomes the pay type that onCreate reads back, so callers pass 1 or 2
     * rather than a pager index starting at 0.
     */
    public static RedPacketFragment newInstance(int position) {
        RedPacketFragment newFragment = new RedPacketFragment();
        // 将数据传入Bundle中
        Bundle bundle = new Bundle();
        bundle.putInt("PacketPayType", position); //position 要传入Fragment的数据
        newFragment.setArguments(bundle); //将bundle 设置到Fragment中.
        return newFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = this.getArguments();
        if(bundle!=null){
            // getInt gives 0 when the key is missing from a non-null bundle, and 0 then falls into
            // the balance branches.
            PacketPayType = bundle.getInt("PacketPayType");
        }
    }

    @Override
    int getRootViewID() {
        return R.layout.red_packet_mypager_adapter;
    }

    @Override
    void InitView() {

        packet_error_tip = (TextView) rootView.findViewById(R.id.packet_error_tip);

        txt_red_envelops_setting = (EditText) rootView.findViewById(R.id.txt_red_envelops_setting);
        // The password field rejects input through EmojiFilter and is capped at 18 characters.
        txt_red_envelops_setting.setFilters(new InputFilter[]{new EmojiFilter(), new InputFilter.LengthFilter(18)});
        // The password, count and total fields share this fragment as their watcher, so typing in
        // any of them re-runs validation. The note field is not watched.
        txt_red_envelops_setting.addTextChangedListener(this);
        txt_red_envelops_count = (EditText) rootView.findViewById(R.id.txt_red_envelops_count);
        txt_red_envelops_count.addTextChangedListener(this);
        txt_group_desc = (TextView) rootView.findViewById(R.id.txt_group_desc);
        txt_money_left_desc = (TextView) rootView.findViewById(R.id.txt_money_left_desc);
        txt_right_yuan = (TextView) rootView.findViewById(R.id.txt_right_yuan);

        txt_red_envelops_total = (EditText) rootView.findViewById(R.id.txt_red_envelops_total);
        txt_red_envelops_total.addTextChangedListener(this);

        txt_every_money = (TextView) rootView.findViewById(R.id.txt_every_money);
        txt_red_envelops_note = (EditText) rootView.findViewById(R.id.txt_red_envelops_note);

        packet_error_tip_panel = rootView.findViewById(R.id.packet_error_tip_panel);
        red_envelops_money = (TextView) rootView.findViewById(R.id.red_envelops_money);
        submit_money = (TextView) rootView.findViewById(R.id.submit_money);
        submit_money.setOnClickListener(this);
        // Submit starts disabled and is only enabled at the end of onTextChanged, once every check
        // has passed.
        submit_money.setEnabled(false);
        txt_money_ungrab = (TextView) rootView.findViewById(R.id.txt_money_ungrab);

        rl_packet_count = rootView.findViewById(R.id.rl_packet_count);
        rl_packet_count.setSelected(false);
        rl_packet_money_bg = rootView.findViewById(R.id.rl_packet_money_bg);
        rl_packet_money_bg.setSelected(false);
        rl_setting_password = rootView.findViewById(R.id.rl_setting_password);
        rl_setting_password.setSelected(false);

        if (PacketPayType == 2) {
            txt_money_left_desc.setText("U币数量");
            txt_right_yuan.setText("个");
            txt_every_money.setText("每个人领取的U币数量随机");
            txt_money_ungrab.setText("未领取的红包，将在24小时后退回账户");
            red_envelops_money.setText("0U币");
            submit_money.setText("塞进红包");
        } else {
            txt_money_left_desc.setText("总金额");
            txt_right_yuan.setText("元");
            txt_every_money.setText("每个人领取的金额随机");
            txt_money_ungrab.setText("未领取的红包，将在24小时后发起退款");
            red_envelops_money.setText("￥0.00");
            submit_money.setText("塞钱进红包");
        }
    }

    @Override
    void InitData() {

        info = mApplication.getBaseUserInfoConfig().getGroupInfoModel();

        int GroupMember = 0;
        if (info != null)
            GroupMember = info.getGroupMembers().size();

        txt_group_desc.setText("战队共" + GroupMember + "人");

        MaxMoney = mApplication.getBaseSystemConfig().getDriverRedPacketMaxMoney();
        MinMoney = 0.01;
        if (PacketPayType == 2) {
            // Example: a configured maximum of 200 yuan becomes 20000 coins, and the 0.01 minimum
            // becomes about 1 coin.
            MaxMoney = MaxMoney * 100;
            MinMoney = MinMoney * 100;

            packet_error_tip.setText("单次U币个数不可超过" + (int) MaxMoney + "个");
        } else {
            packet_error_tip.setText("单次红包金额不可超过" + formate2FString(MaxMoney) + "元");
        }
        maxCount = mApplication.getBaseSystemConfig().getDriverRedPacketMaxNum();
        GroupID = mApplication.getBaseAppConfig().getGroupid();
        // Placeholder request with zero amounts. submitMoney replaces it with the values the user
        // entered.
        req = new RedPackageReq(PacketType, 0, 0, 0, "", "", GroupID + "", "", 1);
        // Repeats the empty-password check from onTextChanged, so the password prompt replaces the
        // limit tip set just above on first display.
        if (txt_red_envelops_setting != null) {
            String password = txt_red_envelops_setting.getText().toString();
            if (TextUtils.isEmpty(password)) {
                rl_packet_money_bg.setSelected(false);
                rl_packet_count.setSelected(false);
                packet_error_tip.setText("请输入红包口令");
                packet_error_tip_panel.setVisibility(View.VISIBLE);
                submit_money.setEnabled(false);
                rl_setting_password.setSelected(true);

            }
        }
    }

    @Override
    void RefreshData() {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable mEditable) {
        if (mEditable != null) {
            //intercept the text which backward field more than tow digits
            String textString = mEditable.toString();
            int pos_dot = textString.indexOf(".");
            // Only applies when the dot is not the first character, and never to the password
            // field. Because the Editable is compared by identity, the count and total fields are
            // the only ones trimmed.
            if (pos_dot > 0 && mEditable != txt_red_envelops_setting.getText()) {
                int next_len = textString.length() - pos_dot - 1;

                if (next_len > 2) {
                    // Removes a single character, the third digit after the dot. Example: "1.234"
                    // becomes "1.23".
                    mEditable.delete(pos_dot + 3, pos_dot + 4);
                }
            }

            double total = 0;
            try {
                if (PacketPayType == 2) {
                    String ss = txt_red_envelops_total.getText().toString().trim();
                    // Keeps the cursor at the end of the total field while coin amounts are typed.
                    txt_red_envelops_total.setSelection(ss.length());
                    // A coin total with a dot, or any unparsable text, throws and falls back to 0
                    // in the catch.
                    total = Integer.parseInt(ss);
                } else
                    total = Double.parseDouble(txt_red_envelops_total.getText().toString().trim());

            } catch (Exception e) {
                total = 0;
                e.printStackTrace();
            }
            int color = mainActivity.getResources().getColor(com.alvirel.chat.R.color.black);
            if (total > 0) {
                //红包金额
                if (PacketPayType == 2) {
                    String nowMoney = (int) total + "U币";
                    // Shows the coin total, passing the range of the last two characters with 36
                    // and black to Utility.setText.
                    Utility.setText(red_envelops_money, nowMoney, nowMoney.length() - 2, nowMoney.length(), 36, color);
                } else {
                    // Appends the double as Java prints it, so 5 shows as "￥5.0".
                    red_envelops_money.setText("￥" + total);
                }
            } else {

                if (PacketPayType == 2) {
                    String nowMoney = "0U币";
                    Utility.setText(red_envelops_money, nowMoney, nowMoney.length() - 2, nowMoney.length(), 36, color);
                } else
                    red_envelops_money.setText("￥0.00");
            }

        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

        // A missing password blocks every other check and highlights only the password row.
        if (txt_red_envelops_setting != null) {
            String password = txt_red_envelops_setting.getText().toString();
            if (TextUtils.isEmpty(password)) {
                rl_packet_money_bg.setSelected(false);
                rl_packet_count.setSelected(false);
                packet_error_tip.setText("请输入红包口令");
                packet_error_tip_panel.setVisibility(View.VISIBLE);
                submit_money.setEnabled(false);
                rl_setting_password.setSelected(true);

                return;
            }
        }

        String packet3 = "";
        if (txt_red_envelops_count != null) {
            packet3 = txt_red_envelops_count.getText().toString();
        }

        double TryCountValue = 0;
        if (!TextUtils.isEmpty(packet3)) {
            try {
                // Parsed as a double so that text like "3.5" still compares against the limits.
                TryCountValue = Double.parseDouble(packet3);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        rl_setting_password.setSelected(false);
        rl_packet_count.setSelected(true);
        rl_packet_money_bg.setSelected(false);

        // Empty or too large count: the row is highlighted only for the too-large case, but the
        // tip always shows the maximum.
        if (TextUtils.isEmpty(packet3) || TryCountValue > maxCount) {
            rl_packet_money_bg.setSelected(false);
            if (TextUtils.isEmpty(packet3))
                rl_packet_count.setSelected(false);
            else if (TryCountValue > maxCount)
                rl_packet_count.setSelected(true);

            packet_error_tip.setText("单次红包个数不可超过" + maxCount + "个");
            packet_error_tip_panel.setVisibility(View.VISIBLE);
            submit_money.setEnabled(false);

            return;
        }

        // With minCount 1, a count of 0 stops here, which also keeps the per-packet division below
        // from dividing by zero.
        if (TryCountValue < minCount) {
            packet_error_tip.setText("红包个数至少" + minCount + "个");
            packet_error_tip_panel.setVisibility(View.VISIBLE);
            submit_money.setEnabled(false);
            return;
        }

        String packet4 = "";
        if (txt_red_envelops_total != null) {
            packet4 = txt_red_envelops_total.getText().toString();

            if (PacketPayType == 2 && packet4.contains("."))//U红包的时候不能输入小数
            {
                // Strips dots from a coin total. setText fires this watcher again, and that new
                // pass validates the cleaned text, so this pass returns.
                txt_red_envelops_total.setText(packet4.replace(".", ""));
                return;
            }
        }
        double TryTotalValue = 0;
        if (!TextUtils.isEmpty(packet4)) {
            try {
                TryTotalValue = Double.parseDouble(packet4);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // An empty total parses as 0 and shows the same maximum tip as an oversized one, without
        // highlighting the amount row.
        if (TextUtils.isEmpty(packet4) || TryTotalValue > MaxMoney) {
            if (TryTotalValue > MaxMoney) {
                rl_packet_count.setSelected(false);
                rl_packet_money_bg.setSelected(true);
            } else {
                rl_packet_count.setSelected(false);
                rl_packet_money_bg.setSelected(false);
            }

            if (PacketPayType == 2)
                packet_error_tip.setText("单次U币个数不可超过" + (int) MaxMoney + "个");
            else
                packet_error_tip.setText("单次红包金额不可超过" + formate2FString(MaxMoney) + "元");

            packet_error_tip_panel.setVisibility(View.VISIBLE);
            submit_money.setEnabled(false);

            return;
        }

        if (TryTotalValue < MinMoney) {
            rl_packet_count.setSelected(false);
            rl_packet_money_bg.setSelected(true);

            if (PacketPayType == 2)
                packet_error_tip.setText("单次U币个数不可小于" + (int) MinMoney + "个");
            else
                packet_error_tip.setText("单次红包金额不可小于" + formate2FString(MinMoney) + "元");

            packet_error_tip_panel.setVisibility(View.VISIBLE);
            submit_money.setEnabled(false);

            return;
        }
        //判断单个金额是否过小
        if (TryTotalValue / TryCountValue < MinMoney) {

            rl_packet_money_bg.setSelected(true);
            rl_packet_count.setSelected(true);

            if (PacketPayType == 2)
                packet_error_tip.setText("单个红包金额不可低于" + (int) MinMoney + "个U币");
            else
                packet_error_tip.setText("单个红包金额不可低于" + formate2FString(MinMoney) + "元");

            packet_error_tip_panel.setVisibility(View.VISIBLE);
            submit_money.setEnabled(false);
            return;
        }

        // All checks passed: clear the highlights, hide the tip and allow submit.
        rl_packet_count.setSelected(false);
        rl_packet_money_bg.setSelected(false);

        packet_error_tip_panel.setVisibility(View.GONE);
        submit_money.setEnabled(true);


    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.submit_money:
                submitMoney();
                break;
        }
    }

    private void submitMoney() {

        String password = txt_red_envelops_setting.getText().toString().trim();//输入的密码
        // Parses without a catch, so this relies on submit being enabled only after the count and
        // total fields validated.
        int redPackageCount = Integer.parseInt(txt_red_envelops_count
                .getText().toString().trim());// 几个红包
        double totalMoney = Double.parseDouble(txt_red_envelops_total.getText().toString().trim());// 金额

        String title = txt_red_envelops_note.getText().toString().trim();// 标题
        req = new RedPackageReq(PacketType, totalMoney, redPackageCount, 0, password, title, GroupID + "", "", PacketPayType);
        // Stores the request on the host activity, where the pay dialog path can read it.
        mainActivity.setRedpacketReq(req);
        if (req.getPacketPayType() == 1) {//余额红包
            Intent intent = new Intent(mainActivity,
                    FgbRedPackageConfirmActivity.class);
            Bundle bundle = new Bundle();
            bundle.putParcelable("RedPackageReq", req);
            intent.putExtras(bundle);

            // Balance packets go to the confirm screen with request code 1, and the request
            // travels as a Parcelable extra.
            mainActivity.startActivityForResult(intent, 1);
        } else if (req.getPacketPayType() == 2) {//U币红包
            mainActivity.showPayDialog();
        }

    }


    /**
     * Formats to two decimals, for example 200.0 becomes "200.00". If formatting throws, the plain
     * double text is returned instead.
     */
    public String formate2FString(double cost) {
        String costString = "";
        try {
            costString = String.format("%.2f", cost);
        } catch (Exception e) {
            costString = cost + "";
        }

        return costString;
    }

    /**
     * Converts through Double.toString so the exact decimal text is divided, then rounds half-up
     * to scale. Example: divide(1.0, 3, 2) gives 0.33.
     */
    public Double divide(Double double1, int another, int scale) {//精确除法
        BigDecimal b1 = new BigDecimal(Double.toString(double1));
        BigDecimal b2 = new BigDecimal(Double.toString(another));

        return b1.divide(b2, scale, RoundingMode.HALF_UP).doubleValue();
    }

}
