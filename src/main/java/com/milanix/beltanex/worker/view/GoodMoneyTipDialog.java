/*
 * Shows a one-button dialog that splits a text into a title and a body and closes when the sure
 * view is tapped.
 */
package com.milanix.beltanex.worker.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.milanix.beltanex.worker.R;

public class GoodMoneyTipDialog extends Dialog implements View.OnClickListener {
    View sure;
    TextView content_title;
    TextView content_info;
    int mType;

    public GoodMoneyTipDialog(Context context) {
        super(context, R.style.FDialog);
        this.setContentView(R.layout.dialog_goodmoney);
        InitView(context);
    }

    private void InitView(Context context) {
        sure = findViewById(R.id.sure);
        content_title = (TextView) findViewById(R.id.content_title);
        content_info = (TextView) findViewById(R.id.content_info);
        sure.setOnClickListener(this);
    }

    /**
     * The text is split at the three-character marker ($), and index + 3 skips the marker. For
     * "A($)B" the title becomes "A" and the body becomes "B". With no marker the whole non-empty
     * text becomes the title and the body is empty, and an empty text leaves both empty. Both
     * views are always set, so text from an earlier call is replaced.
     */
    public void UpdateView(String GoodsMoney) {
        String content1 = "";
        String content2 = "";
        int index = GoodsMoney.indexOf("($)");
        if (index >= 0)
            try {
                //进行字符的截取
                content1 = GoodsMoney.substring(0, index);
                content2 = GoodsMoney.substring(index + 3);
            } catch (Exception e) {
                //截取失败，重新赋值
                content2 = GoodsMoney;
                e.printStackTrace();
            }
        else if (!TextUtils.isEmpty(GoodsMoney))
            //没有($)时整体作为标题
            content1 = GoodsMoney;
        //赋值
        content_title.setText(content1);
        content_info.setText(content2);
    }

    @Override
    public void onClick(View view) {
        dismiss();
    }

    public void setType(int mType) {
        this.mType = mType;
    }
}
