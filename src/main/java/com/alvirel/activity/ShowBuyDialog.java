/*
 * Confirmation dialog whose message comes from the model's help-buy operation text; the model is
 * stored so the caller can read it back through getModel.
 */
package com.alvirel.activity;

import android.content.Context;
import android.text.TextUtils;

import com.alvirel.dialog.CommonDialog;
import com.milanix.beltanex.worker.model.MainModel;

public class ShowBuyDialog extends CommonDialog {
    MainModel model;

    public ShowBuyDialog(Context context) {
        super(context, 0);
        setSureButtonText("确定");
        setCancelButtonText("取消");
    }

    public void InitData(MainModel model) {
        this.model = model;
        String titleStr = "";
        String GoodsMoneyTip = model.getHelpBuyOperationInfo();
        // Keeps only the text after the three-character "($)" marker, so "a($)b" becomes "b";
        // without the marker the whole text is used.
        int index = GoodsMoneyTip.indexOf("($)");
        if (index >= 0) {
            titleStr = GoodsMoneyTip.substring(index + 3);
        } else {
            if (!TextUtils.isEmpty(GoodsMoneyTip)) {
                titleStr = GoodsMoneyTip;
            }
        }
        setCommonContent(titleStr);
    }

    public MainModel getModel() {
        return model;
    }
}
