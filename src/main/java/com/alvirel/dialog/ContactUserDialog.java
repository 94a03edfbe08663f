/*
 * Full-width dialog for contacting one party of an order by SMS or phone, with texts that depend
 * on which party was chosen. UpdataData stores the order and party type, then sets the heading, an
 * optional reward tip and the SMS preview text; for the sender and receiver it may call
 * UpdateReward to show score and money rewards. The SMS and phone buttons report 1 or 0 through a
 * CommonDialog listener, then dismiss the dialog. UpdataData relies on the views bound in the
 * constructor, so it can only run after construction.
 */
package com.alvirel.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.milanix.beltanex.lib.util.Utility;
import com.milanix.beltanex.worker.R;
import com.milanix.beltanex.worker.model.OrderModel;

public class ContactUserDialog extends BaseDialog implements View.OnClickListener
{
    TextView tv_type;
    TextView tv_reward_tip;
    TextView tv_sms_content;
    View reward_detail;
    View sms_btn;
    View phone_btn;
    TextView tv_score;
    TextView tv_money;
    View rl_score_view;
    View rl_money_view;
    View view_contact_recommend;

    public ContactUserDialog(Context context)
    {
        super(context);
        setContentView(R.layout.dialog_contact_user);
        // The window is sized first and views are bound next; both need the content view set on
        // the line above.
        InitWindows();
        InitView();
    }

    private void InitWindows()
    {
        Window mWindow = getWindow();
        if (mWindow != null)
        {
            WindowManager.LayoutParams mParams = mWindow.getAttributes();
            mParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            mParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        }
    }

    private void InitView()
    {
        tv_type = (TextView) findViewById(R.id.tv_type);
        tv_reward_tip = (TextView) findViewById(R.id.tv_reward_tip);
        tv_sms_content = (TextView) findViewById(R.id.tv_sms_content);

        reward_detail = findViewById(R.id.reward_detail);

        sms_btn = findViewById(R.id.sms_btn);
        sms_btn.setOnClickListener(this);
        phone_btn = findViewById(R.id.phone_btn);
        phone_btn.setOnClickListener(this);

        tv_score = (TextView) findViewById(R.id.tv_score);
        tv_money = (TextView) findViewById(R.id.tv_money);
        rl_score_view = findViewById(R.id.rl_score_view);
        rl_money_view = findViewById(R.id.rl_money_view);
        view_contact_recommend = findViewById(R.id.view_contact_recommend);
    }

    /**
     * 短信回调1，电话回调0
     */
    @Override
    public void onClick(View v)
    {
        if (v.equals(sms_btn))
        {
            if (mListener != null)
            {
                mListener.onClick(this, 1);
            }
        } else if (v.equals(phone_btn))
        {
            if (mListener != null)
            {
                mListener.onClick(this, 0);
            }

        }
        // Dismisses after the listener runs, and also when no listener is set.
        dismiss();
    }

    /**
     * Kept so UpdateReward can read the reward values for the chosen party.
     */
    OrderModel mOrderModel;

    /**
     * Set together with the order in UpdataData; nothing in this class reads it afterwards.
     */
    int phoneType;

    /**
     * PhoneType：1 下单人，2 发货人，3 收货人
     */
    public void UpdataData(OrderModel orderModel, int PhoneType)
    {
        // A null order leaves all views and stored state untouched; a PhoneType outside 1 to 3
        // stores the order and type but changes no view.
        if (orderModel != null)
        {
            phoneType = PhoneType;
            mOrderModel = orderModel;
            if (PhoneType == 1)
            {
                tv_type.setText("联系下单人");
                tv_reward_tip.setVisibility(View.GONE);
                reward_detail.setVisibility(View.GONE);
                view_contact_recommend.setVisibility(View.GONE);
                // The 0 to 5 range matches the five-character label prefix added in front of the
                // SMS text, and two colors are passed to style it apart from the content.
                Utility.setUnderlineText(
                        tv_sms_content,
                        "短信内容：" + orderModel.getPublisherSMSContent(),
                        mContext.getResources().getColor(
                                com.alvirel.chat.R.color.color_999999), 0, 5,
                        mContext.getResources().getColor(
                                com.alvirel.chat.R.color.color_333333));
            } else if (PhoneType == 2)
            {
                tv_type.setText("联系发货人");
                String tips = orderModel.getECodeRecommendSenderNote();
                if (!TextUtils.isEmpty(tips))
                {
                    // Each literal "($)" marker in the note becomes a line break, so "Call($)Earn"
                    // shows as two lines.
                    tips = tips.replaceAll("\\(\\$\\)", "\n");
                    tv_reward_tip.setText(tips);
                    tv_reward_tip.setVisibility(View.VISIBLE);
                    // Reward details appear only when a tip exists; with no tip, the reward block
                    // and the recommend view are hidden.
                    UpdateReward(PhoneType);
                } else
                {
                    tv_reward_tip.setVisibility(View.GONE);
                    reward_detail.setVisibility(View.GONE);
                    view_contact_recommend.setVisibility(View.GONE);
                }
                Utility.setUnderlineText(
                        tv_sms_content,
                        "短信内容：" + orderModel.getSenderSMSContent(),
                        mContext.getResources().getColor(
                                com.alvirel.chat.R.color.color_999999), 0, 5,
                        mContext.getResources().getColor(
                                com.alvirel.chat.R.color.color_333333));
            } else if (PhoneType == 3)
            {
                tv_type.setText("联系收货人");
                String tips = orderModel.getECodeRecommendReceiverNote();
                if (!TextUtils.isEmpty(tips))
                {
                    tips = tips.replaceAll("\\(\\$\\)", "\n");
                    tv_reward_tip.setText(tips);
                    tv_reward_tip.setVisibility(View.VISIBLE);
                    UpdateReward(PhoneType);
                } else
                {
                    tv_reward_tip.setVisibility(View.GONE);
                    reward_detail.setVisibility(View.GONE);
                    view_contact_recommend.setVisibility(View.GONE);
                }
                Utility.setUnderlineText(
                        tv_sms_content,
                        "短信内容：" + orderModel.getReceiverSMSContent(),
                        mContext.getResources().getColor(
                                com.alvirel.chat.R.color.color_999999), 0, 5,
                        mContext.getResources().getColor(
                                com.alvirel.chat.R.color.color_333333));
            }
        }
    }

    /**
     * 更新奖励
     */
    private void UpdateReward(int PhoneType)
    {
        // A null order only hides the reward block; this is not reached from UpdataData, which
        // stores the order first.
        if (mOrderModel == null)
        {
            reward_detail.setVisibility(View.GONE);
        } else
        {
            reward_detail.setVisibility(View.VISIBLE);
            view_contact_recommend.setVisibility(View.VISIBLE);
            // The "0" defaults stay for any type other than 2 or 3, and that then hides the reward
            // block.
            String score = "0";
            String money = "0";
            if (PhoneType == 2)
            {
                score = mOrderModel.getRecommendSenderAwardDriverScore();
                money = mOrderModel.getRecommendSenderAwardMoney();
            } else if (PhoneType == 3)
            {
                score = mOrderModel.getRecommendReceiverAwardDriverScore();
                money = mOrderModel.getRecommendReceiverAwardMoney();
            }
            // Only the exact text "0" counts as no reward, so a value such as "0.0" is still shown
            // with a plus sign.
            if ("0".equals(score) && "0".equals(money))
            {
                // Hiding only the reward block here leaves view_contact_recommend visible, as set
                // above.
                reward_detail.setVisibility(View.GONE);
            } else
            {
                // One row per non-zero value; for example score "5" with money "0" shows only "+5"
                // in the score row.
                if ("0".equals(money))
                {
                    rl_money_view.setVisibility(View.GONE);
                    rl_score_view.setVisibility(View.VISIBLE);
                    tv_score.setText("+" + score);
                } else if ("0".equals(score))
                {
                    rl_score_view.setVisibility(View.GONE);
                    rl_money_view.setVisibility(View.VISIBLE);
                    tv_money.setText("+" + money);
                } else
                {
                    rl_score_view.setVisibility(View.VISIBLE);
                    rl_money_view.setVisibility(View.VISIBLE);
                    tv_score.setText("+" + score);
                    tv_money.setText("+" + money);
                }
            }
        }
    }

    /**
     * Reuses CommonDialog's listener type, passing this dialog as the BaseDialog argument.
     */
    CommonDialog.onCommonDialogClickListener mListener;

    public void setOnCommonDialogClickListener(
            CommonDialog.onCommonDialogClickListener listener)
    {
        mListener = listener;
    }
}
