/*
 * Shows a payment dialog with the amount due, up to two QR codes built from a comma-separated URL
 * string, and two actions. It needs an Activity context. setModel chooses the wording from the pay
 * type, setFragment attaches the host fragment, and InitData parses the URLs and draws the codes.
 * onClick reads the stored model and fragment. Complete either closes the dialog or, once per
 * order, advances the order state in the host fragment. The help-to-pay link opens
 * CollectionPayActivity with the order's amount and id.
 */
package com.milanix.beltanex.worker.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltavia.beltanex.worker.fragment.IndentStateFragment;
import com.veltavia.beltanex.worker.fragment.IndentStateGiveFragment;
import com.veltavia.worker.activity.FgbIndentInformationActivity;
import com.milanix.beltanex.lib.util.Utility;
import com.milanix.beltanex.worker.R;
import com.milanix.beltanex.worker.activity.CollectionPayActivity;
import com.milanix.beltanex.worker.activity.WaitLineActivity;
import com.milanix.beltanex.worker.model.OrderModel;

public class CollctionMoneyDialog extends Dialog implements android.view.View.OnClickListener {
    ImageView WeixinQRCode;
    ImageView AlpayQRCode;
    View WeixinQRCodeLogo;
    View AlpayQRCodeLogo;
    View WeixinQRCodeView;
    View AlpayQRCodeView;
    Button Complete;
    /**
     * An empty string makes ShowQRBitmap hide the matching block; parseUrl resets AlpayUrl on
     * every call and overwrites WeixinUrl with the first entry.
     */
    String WeixinUrl = "";
    String AlpayUrl = "";
    Context context;
    String pay;
    TextView NeedPay;
    /**
     * Host fragment: when it is an IndentStateFragment, Complete drives that fragment's
     * order-state flow; when it is null, Complete only closes the dialog.
     */
    Fragment indentLeft;
    TextView help_to_pay;
    String orderID;
    private OrderModel mOrderModel;
    TextView txt_receiver_pay;

    View view_describe_note;
    TextView tv_describe_note;

    public CollctionMoneyDialog(Context context) {
        // The content view is set before InitView because every findViewById there looks up views
        // in this layout.
        super(context, R.style.FDialog);
        setContentView(R.layout.dialog_collctionmoney);
        this.context = context;
        InitView();
    }

    private void InitView() {
        NeedPay = (TextView) findViewById(R.id.need_pay);
        WeixinQRCode = (ImageView) findViewById(R.id.qrcode_weixin);
        WeixinQRCodeLogo = findViewById(R.id.qrcode_weixin_logo);
        WeixinQRCodeView = findViewById(R.id.qrcode_weixin_view);
        AlpayQRCode = (ImageView) findViewById(R.id.qrcode_alpay);
        AlpayQRCodeLogo = findViewById(R.id.qrcode_alpay_logo);
        AlpayQRCodeView = findViewById(R.id.qrcode_alpay_view);
        Complete = (Button) findViewById(R.id.complete);
        Complete.setOnClickListener(this);
        help_to_pay = (TextView) findViewById(R.id.help_to_pay);
        help_to_pay.setOnClickListener(this);
        txt_receiver_pay = (TextView) findViewById(R.id.txt_receiver_pay);

        view_describe_note = findViewById(R.id.view_describe_note);
        tv_describe_note = (TextView) findViewById(R.id.tv_describe_note);

    }

    public void InitData(String pay, String Url, String orderID) {
        this.pay = pay;
        this.orderID = orderID;
        // An empty or null pay keeps whatever amount text the layout already shows.
        if (!TextUtils.isEmpty(pay)) {
            NeedPay.setText(pay);
        }
        parseUrl(Url);
        ShowQRBitmap();
    }

    private void parseUrl(String Url) {
        // With no comma, only WeixinUrl is set; the index error on the second entry is swallowed
        // and AlpayUrl stays empty.
        AlpayUrl = "";
        // Url must be non-null because split runs outside the try. For example "w,a" gives
        // WeixinUrl "w" and AlpayUrl "a", ",a" leaves only the second code, and entries past the
        // second are ignored.
        String[] codeUrl = Url.split(",");
        try {
            WeixinUrl = codeUrl[0];
            AlpayUrl = codeUrl[1];
        } catch (Exception e) {
        }
    }

    private void ShowQRBitmap() {
        if (!TextUtils.isEmpty(WeixinUrl)) {
            // The context is cast to Activity, so the dialog must be built from an Activity.
            Bitmap weixinBitmap = Utility.createQRImage((Activity) context
                    , WeixinUrl, 10);
            // The block stays visible even when generation returns null, so the user sees the
            // failure drawable with the logo hidden rather than an empty space.
            WeixinQRCodeView.setVisibility(View.VISIBLE);
            if (weixinBitmap != null) {
                BitmapDrawable mQRDrawable = new BitmapDrawable(
                        context.getResources(), weixinBitmap);
                WeixinQRCodeLogo.setVisibility(View.VISIBLE);
                WeixinQRCode.setImageDrawable(mQRDrawable);
                WeixinQRCode
                        .setBackgroundResource(R.color.transparent);
            } else {
                WeixinQRCodeLogo.setVisibility(View.GONE);
                WeixinQRCode
                        .setBackgroundResource(R.drawable.qr_code_fail);
            }
        } else {
            WeixinQRCodeView.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(AlpayUrl)) {
            Bitmap alpayBitmap = Utility.createQRImage((Activity) context
                    , AlpayUrl, 10);
            AlpayQRCodeView.setVisibility(View.VISIBLE);
            if (alpayBitmap != null) {
                BitmapDrawable mQRDrawable = new BitmapDrawable(
                        context.getResources(), alpayBitmap);
                AlpayQRCodeLogo.setVisibility(View.VISIBLE);
                AlpayQRCode.setImageDrawable(mQRDrawable);
                AlpayQRCode
                        .setBackgroundResource(R.color.transparent);
            } else {
                AlpayQRCodeLogo.setVisibility(View.GONE);
                AlpayQRCode
                        .setBackgroundResource(R.drawable.qr_code_fail);
            }
        } else {
            AlpayQRCodeView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.equals(Complete)) {
            if (indentLeft != null) {
                if (indentLeft instanceof IndentStateFragment) {
                    // Pay type "1" only closes the dialog; any other type runs the collection step
                    // below, at most once per order while the flag is kept.
                    if (mOrderModel.getPayType().equals("1")) {
                        dismiss();
                    } else {
                        //判断界面有没有点击过收款
                        String alreadyCollection = "";
                        if (mOrderModel != null && context instanceof FgbIndentInformationActivity) {
                            // The flag key is the order id plus "collection", so order A12 uses
                            // "A12collection". Outside FgbIndentInformationActivity the flag stays
                            // empty, so the step runs on every click.
                            alreadyCollection = ((FgbIndentInformationActivity) context).getAlreadyClickValue(mOrderModel.getOrderID() + "collection");
                        }
                        if (!"1".equals(alreadyCollection)) {//如果没有点击过收款信息，走下面的
                            // The current child is moved to step seven only when it is an
                            // IndentStateGiveFragment; the fragment's own dialog is shown either
                            // way.
                            if (((IndentStateFragment) indentLeft).mCurrentFragment != null && ((IndentStateFragment) indentLeft).mCurrentFragment instanceof IndentStateGiveFragment) {
                                ((IndentStateGiveFragment) ((IndentStateFragment) indentLeft).mCurrentFragment)
                                        .changeStepSeven();
                            }
                            ((IndentStateFragment) indentLeft).showDialog();
                            //记录点击过收款信息
                            if (mOrderModel != null && context instanceof FgbIndentInformationActivity) {
                                ((FgbIndentInformationActivity) context).putAlreadyClickValue(mOrderModel.getOrderID() + "collection", "1");
                            }

                        }

                    }
                }
            } else {
                if (context instanceof WaitLineActivity) {
                    dismiss();
                }
            }
        } else if (v.equals(help_to_pay)) {
            Intent intent = new Intent(context, CollectionPayActivity.class);
            // Pay type "1" forwards the receiver's amount. Other types forward the collection
            // money only when it is above zero, so a zero amount sends no CollectionMoney extra.
            if (mOrderModel.getPayType().equals("1")) {

                intent.putExtra("CollectionMoney", mOrderModel.getReceiverNeedPayMoney() + "");
            } else {
                if(mOrderModel.getCollectionMoney() > 0){
                    intent.putExtra("CollectionMoney", mOrderModel.getCollectionMoney() + "");
                }
            }
			intent.putExtra("OrderID", orderID);
			intent.putExtra("PayType",mOrderModel.getPayType());
			// Only these two host activities open the payment screen, each logging a statistics
			// event first. FgbIndentInformationActivity starts it for a result with request code
			// 0; any other context opens nothing.
			if (context instanceof FgbIndentInformationActivity) {
				Utility.statistics(context,FgbIndentInformationActivity.class.getSimpleName(),CollectionPayActivity.class.getSimpleName(),"ToCollectionPay");
				((FgbIndentInformationActivity) context).startActivityForResult(
						intent, 0);
			} else if (context instanceof WaitLineActivity) {
				Utility.statistics(context,WaitLineActivity.class.getSimpleName(),CollectionPayActivity.class.getSimpleName(),"ToCollectionPay");
				((WaitLineActivity) context).startActivity(intent);
			}
		}
		// Every click reaches this line, so the dialog closes after either button, whatever branch
		// ran above.
		dismiss();
	}

	public void setFragment(Fragment indentLeft) {
		this.indentLeft = indentLeft;
	}

	/**
	 * Call this before any click, because onClick reads the model's pay type. A null model leaves
	 * all texts unchanged.
	 */
	public void setModel(OrderModel model) {
		mOrderModel = model;
		if (mOrderModel != null) {
			if (mOrderModel.getPayType().equals("1")) {
				// Send type 4 selects the alternate receiver-pay wording; both variants hide the
				// note and relabel Complete.
				if (mOrderModel.getSendType() == 4) {
					txt_receiver_pay.setText("收货人无法扫描支付时,可以线下收取费用后,点击\"代客户支付\",帮助收货人支付代排队费");
				} else {
					txt_receiver_pay.setText("收货人无法扫描支付时,可以线下收取费用后,点击\"代客户支付\",帮助收货人支付跑腿费");
				}
				view_describe_note.setVisibility(View.GONE);
				Complete.setText("关闭");
			} else {
				view_describe_note.setVisibility(View.VISIBLE);

				// The resource strings load only when a context is held; the Complete label is set
				// regardless.
				if (context != null) {
					tv_describe_note.setText(context.getString(R.string.collction_money_tip));
					txt_receiver_pay.setText(context.getString(R.string.collction_receiver_pay_tip));
				}
				Complete.setText("收款成功");
			}
		}
	}
}
