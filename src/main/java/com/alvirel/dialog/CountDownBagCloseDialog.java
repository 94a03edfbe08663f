/*
 * Dialog shown over CountDownPacketActivity that either offers to open a red packet or reports a
 * credited amount and offers to increase it. The constructor casts the context to that activity,
 * so it must be created from one, and each button passes its action to activity methods instead of
 * handling it here. UpdateData chooses which of the two panels is visible from the packet's state,
 * code and type. No button in this class dismisses the dialog, and the back key only informs the
 * activity.
 */
package com.alvirel.dialog;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.milanix.beltanex.worker.R;
import com.milanix.beltanex.worker.activity.CountDownPacketActivity;

public class CountDownBagCloseDialog extends BaseDialog implements View.OnClickListener
{
    View type_open_bag;
    View btn_open_bag;

    View type_increase_bag;
    TextView tv_bag_money;
    View btn_increase_bag;
    TextView btn_abandon_increase;

    View cancel;

    CountDownPacketActivity mPacketActivity;

    public CountDownBagCloseDialog(Context context)
    {
        super(context);
        setContentView(R.layout.dialog_count_down_bag_close);
        setCanceledOnTouchOutside(false);
        // Any other context type makes this cast throw ClassCastException.
        mPacketActivity = (CountDownPacketActivity) context;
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
            // The entry and exit animation comes from the style set here.
            mWindow.setWindowAnimations(R.style.count_bag_dialog_anim);
        }
    }

    private void InitView()
    {
        type_open_bag = findViewById(R.id.type_open_bag);
        btn_open_bag = findViewById(R.id.btn_open_bag);
        btn_open_bag.setOnClickListener(this);

        type_increase_bag = findViewById(R.id.type_increase_bag);
        tv_bag_money = (TextView) findViewById(R.id.tv_bag_money);
        btn_increase_bag = findViewById(R.id.btn_increase_bag);
        btn_increase_bag.setOnClickListener(this);
        btn_abandon_increase = (TextView) findViewById(R.id.btn_abandon_increase);
        // setFlags replaces all paint flags with the underline flag alone.
        btn_abandon_increase.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        btn_abandon_increase.setOnClickListener(this);

        cancel = findViewById(R.id.cancel);
        cancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        // Opening and increasing both send code 2 with an empty string; abandoning sends 3.
        if (v.equals(btn_open_bag))
        {
            if (mPacketActivity != null)
            {
                mPacketActivity.getPacketInfo(2, "");
            }
        } else if (v.equals(btn_increase_bag))
        {
            if (mPacketActivity != null)
            {
                mPacketActivity.getPacketInfo(2, "");
            }
        } else if (v.equals(btn_abandon_increase))
        {
            if (mPacketActivity != null)
            {
                mPacketActivity.getPacketInfo(3, "");
            }
        } else if (v.equals(cancel))
        {
            if (mPacketActivity != null)
            {
                mPacketActivity.closeDialogCancel();
            }
        }
    }

    public void UpdateData(CountDownPacketActivity.CountDownPacketInfo model)
    {
        // A null model leaves both panels as they were.
        if (model != null)
        {
            // The increase panel wins if the state is 4 or the code is above 1; for example state
            // 2 with code 3 still shows it.
            if (model.getRedPacketState() == 4 || model.getRedPacketCode() > 1)
            {
                type_open_bag.setVisibility(View.GONE);
                type_increase_bag.setVisibility(View.VISIBLE);
                // A type outside 1 to 3 leaves the previous money text in place while the increase
                // panel is still shown.
                if (model.getRedPacketType() == 1)
                {
                    tv_bag_money.setText(model.getRedPacketMoney() + "元已到账户余额！");
                } else if (model.getRedPacketType() == 2)
                {
                    tv_bag_money.setText(model.getRedPacketMoney() + "U币已到您的账户！");
                } else if (model.getRedPacketType() == 3)
                {
                    tv_bag_money.setText(model.getRedPacketMoney() + "指数已到您的账户！");
                }
            } else
            {
                type_open_bag.setVisibility(View.VISIBLE);
                type_increase_bag.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onBackPressed()
    {
        // super is not called, so the back key never closes the dialog by itself; the activity is
        // told instead.
        if(mPacketActivity!=null)
        {
            mPacketActivity.endDialogCancel();
        }
    }
}
