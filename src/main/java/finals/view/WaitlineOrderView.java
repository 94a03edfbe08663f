/*
 * Shows one waiting-line order as a card. The constructor inflates the wait_line_order layout into
 * this LinearLayout and caches its child views. setOrderModel fills those views from an OrderModel
 * and stores the model, which a tap on the call view then uses to start a call, so setOrderModel
 * must run before that tap. Service type 3 shows the goods type in the time row, relabels the
 * address and note rows, and shows the goods price when it is non-zero, while a state above 4
 * hides the price row. At most one call-choice dialog is kept in a field, and it is closed before
 * a new one opens.
 */
package finals.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvirel.dialog.ShowChoseCallDialog;
import com.milanix.beltanex.lib.util.Utility;
import com.milanix.beltanex.worker.BaseApplication;
import com.milanix.beltanex.worker.R;
import com.milanix.beltanex.worker.model.OrderModel;

public class WaitlineOrderView extends LinearLayout implements View.OnClickListener {
    BaseApplication app;
    View rootView;
    TextView mAddrTextView;
    TextView txt_order_code;
    TextView mTimeTextView;
    TextView mTipsTextView;
    ImageView iv_grade;
    View mTipsView;
    View callView;
    TextView txt_grade_info;
    OrderModel orderModel;
    TextView orderCostTextView;
    TextView tv_addr_text,tv_tips_text;
    TextView price;
    View price_ll;
    /**
     * This is the only constructor, so the view is built from XML, and it inflates its content
     * straight away.
     */
    public WaitlineOrderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        InitView(context);
    }

    /**
     * Each child view is looked up once here. An exception is logged with the class name and
     * printed, not rethrown.
     */
    private void InitView(Context context) {
        try {
            app = Utility.getBaseApplication(context);
            rootView = LayoutInflater.from(context).inflate(
                    R.layout.wait_line_order,null);
            this.addView(rootView);
            mAddrTextView = (TextView) rootView.findViewById(R.id.addr);
            mTimeTextView = (TextView) rootView.findViewById(R.id.time);
            mTipsTextView = (TextView) rootView.findViewById(R.id.tips);
            mTipsView = rootView.findViewById(R.id.tips_ll);
            callView = rootView.findViewById(R.id.start_call);
            // This view handles the click itself, and onClick checks which view was tapped.
            callView.setOnClickListener(this);
            txt_order_code = (TextView) rootView.findViewById(R.id.txt_order_code);
            iv_grade = (ImageView) rootView.findViewById(R.id.iv_grade);
            txt_grade_info = (TextView) rootView.findViewById(R.id.txt_grade_info);
            orderCostTextView = (TextView) rootView.findViewById(R.id.order_cost);
            tv_addr_text = (TextView) rootView.findViewById(R.id.tv_addr_text);
            tv_tips_text = (TextView) rootView.findViewById(R.id.tv_tips_text);
            price_ll = rootView.findViewById(R.id.price_ll);
            price = (TextView) rootView.findViewById(R.id.price);
        } catch (Exception e) {
            Log.e("Finals",this.getClass().getName());
            e.printStackTrace();
        }
    }
    /**
     * A null model is ignored, so the previous content and stored model stay in place.
     */
    public void setOrderModel(OrderModel orderModel) {
        if(orderModel!=null){
            this.orderModel = orderModel;
            // The order code is only written when it is non-empty, so an empty code leaves the
            // view's existing text.
            if(!TextUtils.isEmpty(orderModel.getOrderCode())) {
                txt_order_code.setText("订单编号：" + orderModel.getOrderCode());
            }

            int level = orderModel.getVIPGrade();
            Utility.setVIPGrade(level,iv_grade);
            // An empty grade name falls back to a fixed default label; otherwise the name gets an
            // order suffix appended.
            if(TextUtils.isEmpty(orderModel.getVIPGradeName()))
                txt_grade_info.setText("普卡会员订单");
            else
                txt_grade_info.setText(orderModel.getVIPGradeName() + "订单");
            orderCostTextView.setText(orderModel.getFreightMoney());
            // The user's start address, when present, is appended straight after the start address
            // with no separator.
            StringBuffer stAddress = new StringBuffer("");
            stAddress.append(orderModel.getStAddress());
            if(!TextUtils.isEmpty(orderModel.getUserStartAddress()))
                stAddress.append(orderModel.getUserStartAddress());
            mAddrTextView.setText(stAddress);
            // For service type 3 the time row shows the goods type; for any other type it shows
            // the line-up time info.
            if(orderModel.getServiceType()==3){
                mTimeTextView.setText(orderModel.getGoodsType());
            }else
                mTimeTextView.setText(orderModel.getLineUpTimeInfo());
            if(TextUtils.isEmpty(orderModel.getNote())){
                mTipsView.setVisibility(GONE);
            }else{
                mTipsView.setVisibility(VISIBLE);
                mTipsTextView.setText(orderModel.getNote());
            }
            // The call button is hidden when the phone is empty or the literal string "0".
            if(TextUtils.isEmpty(orderModel.getEnPhone()) ||"0".equals(orderModel.getEnPhone()))  //电话号码为空或者0，
                callView.setVisibility(GONE);
            else
                callView.setVisibility(VISIBLE);
            // Type 3 relabels the address and note rows. The price row shows only for non-zero
            // goods money, formatted by Utility.formate2FString.
            if(orderModel.getServiceType()==3){
                tv_addr_text.setText("客户地址：");
                tv_tips_text.setText("备注说明：");
                if(orderModel.getGoodsMoney()!=0) {
                    price_ll.setVisibility(VISIBLE);
                    price.setText(Utility.formate2FString(orderModel.getGoodsMoney()));
                }else{
                    price_ll.setVisibility(GONE);
                }
            }
            // This check runs after the type-3 block, so a state above 4 hides the price row even
            // when goods money is set.
            if(orderModel.getState()>4){
                price_ll.setVisibility(GONE);
            }
        }
    }

    @Override
    public void onClick(View view) {
        // The call is always started with type 3 and the model stored by setOrderModel.
        if(view.equals(callView)){
            ShowNetCall(3,orderModel,getContext());
        }
    }
    /**开启网络电话时显示选择弹框，否则直接拨打
     */
    ShowChoseCallDialog mChoseCallDialog;//选择拨打电话弹框
    /**
     * When the net-phone flag is 1, any earlier dialog is closed and a new choice dialog is shown.
     * Otherwise OpenCall is invoked directly with 0 as its last argument.
     */
    private void ShowNetCall(final int Type,final OrderModel mOrderModel, Context mActivity){
        if (mOrderModel.getIsOpenNetPhone() == 1) {
            HideShowNetCall();
            mChoseCallDialog = new ShowChoseCallDialog(mActivity, Type, mOrderModel);
            mChoseCallDialog.show();
        } else {
            ShowChoseCallDialog.OpenCall(mActivity, Type, mOrderModel, 0);
        }
    }
    /**
     * 关闭选择通话通道弹框
     */
    private void HideShowNetCall() {
        // The dialog is dismissed, destroyed and cleared, so repeated taps never leave more than
        // one dialog open.
        if (mChoseCallDialog != null) {
            mChoseCallDialog.dismiss();
            mChoseCallDialog.onDestroy();
            mChoseCallDialog = null;
        }
    }
}
