/*
 * Shows an order's QR code and a four-box code entry. Characters come in through addText and
 * DelText, and a KeyBoardDialog is handed this dialog. Adding the fourth character submits the
 * code to the server as an order operation. While the keyboard is open, the content is scrolled or
 * the window is moved so the code row sits above the keyboard's assumed area, and the keyboard's
 * dismiss listener undoes that shift. Submit results are routed to the hosting activity according
 * to its type, and onDestroy stops both network requests.
 */
package finals.view;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltavia.beltanex.worker.fragment.IndentStateFragment;
import com.veltavia.worker.activity.FgbIndentInformationActivity;
import com.veltavia.worker.activity.QuickIndentInformationActivity;
import com.alvirel.common.DensityUtil;
import com.milanix.beltanex.lib.util.DeviceUtils;
import com.alvirel.netlib.BaseNetConnection;
import com.alvirel.netlib.NetConnectionThread;
import com.milanix.beltanex.lib.util.Utility;
import com.milanix.beltanex.worker.BaseApplication;
import com.milanix.beltanex.worker.R;
import com.milanix.beltanex.worker.activity.WaitLineActivity;
import com.milanix.beltanex.worker.asyn.net.NetConnectionGetMessage;
import com.milanix.beltanex.worker.asyn.net.NetConnectionOperateOrder;
import com.milanix.beltanex.worker.model.OrderModel;
import com.milanix.beltanex.worker.req.OperateReq;
import com.milanix.beltanex.worker.view.CursorTextView;

import java.util.ArrayList;
import java.util.List;

public class ValidateCodeDialog extends BaseValidateCodeDialog implements View.OnClickListener {

    Context context;
    OrderModel orderModel;
    ImageView codeImg;
    ImageView codeImgLogo;
    TextView recommend_title;
    View view_top_space;
    View logo_layout;
    View linear_code;
    View repatSendView;
    View voiceMsgView;
    private View moveView;
    private Window window;
    /**
     * Layout metrics for keeping the code row above the keyboard. endY is the lowest screen y the
     * row may reach. codeHeight is the bottom of the code row and moveViewHeight the content
     * height; both are measured after layout.
     */
    private int keyBoardHeight;
    private int statusBarHeight;
    private int height;
    private int codeHeight;
    private int endY;
    private int moveViewHeight;
    Fragment mFragment;
    List<String> mList;
    KeyBoardDialog mKeyBoardDialog;
    /**
     * Reverses what onClick did, using the same endY - codeHeight test so that the matching scroll
     * or window offset is undone.
     */
    private DialogInterface.OnDismissListener mOnDismissListener = new DialogInterface.OnDismissListener() {

        @Override
        public void onDismiss(DialogInterface dialog) {
            if (endY - codeHeight <= 0) {
                moveView.scrollTo(0, 0);
            } else {
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.x = 0;
                lp.y = 0;
                window.setAttributes(lp);
            }
            window.setGravity(Gravity.CENTER);
        }
    };
    private CursorTextView[] mTextArray;
    NetConnectionGetMessage netConnectionGetMessage = null;
    BaseApplication mApp;

    public ValidateCodeDialog(Context context) {
        super(context, R.style.FDialog);
        setContentView(R.layout.dialog_validatecode);
        this.context = context;
        mApp = Utility.getBaseApplication(context);
        InitWindow();
        InitView();
        InitMoveHeight();
    }

    private void InitWindow() {
        window = getWindow();
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(params);
    }

    private void InitView() {
        moveView = findViewById(R.id.moveView);
        repatSendView = findViewById(R.id.repeat_send);
        voiceMsgView = findViewById(R.id.voice_msg);
        repatSendView.setOnClickListener(this);
        voiceMsgView.setOnClickListener(this);
        codeImg = (ImageView) findViewById(R.id.codeimg);
        codeImgLogo = (ImageView) findViewById(R.id.codeimg_logo);
        logo_layout = findViewById(R.id.logo_layout);
        view_top_space = findViewById(R.id.view_top_space);
        recommend_title = (TextView) findViewById(R.id.recommend_title);
        linear_code = findViewById(R.id.linear_code);
        linear_code.setOnClickListener(this);

        // The boxes come from ids item0 to item3. The first one starts with the cursor, because
        // the list starts empty.
        mTextArray = new CursorTextView[4];
        for (int i = 0; i < mTextArray.length; i++) {
            mTextArray[i] = (CursorTextView) findViewById(context.getResources().getIdentifier("item" + i, "id",
                    context.getPackageName()));
            if (i == 0) {
                changeEditTextStyle(mTextArray[0], true);
                mTextArray[0].setSelected(true);
            }
        }
        // Typed characters in entry order; the list never holds more than mTextArray.length
        // entries.
        mList = new ArrayList<String>();
    }

    private void InitMoveHeight() {
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        // 屏幕高度
        height = wm.getDefaultDisplay().getHeight();
        // The keyboard height is an assumed 242dp; it is not measured from KeyBoardDialog.
        keyBoardHeight = DensityUtil.dip2px(getContext(), 242);
        statusBarHeight = Utility.getStatusBarHeight(getContext());
        // Example: a 1920-pixel screen, a 60-pixel status bar and 242dp at density 3 (726 pixels)
        // give endY = 1134.
        endY = height - statusBarHeight - keyBoardHeight;

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // 在这里可以得到具体参数
                codeHeight = linear_code.getBottom();
            }
        };
        // Posted so they run after layout, when getBottom and getHeight return measured values;
        // until then both fields stay 0.
        linear_code.post(runnable);

        Runnable runnable2 = new Runnable() {
            @Override
            public void run() {
                // 在这里可以得到具体参数
                moveViewHeight = moveView.getHeight();
            }
        };
        moveView.post(runnable2);
    }

    @Override
    public void setOrderModel(OrderModel orderModel) {
        this.orderModel = orderModel;
        // Redraws the QR code first. When the order has a sign note, the note replaces the top
        // spacer.
        showQRBitmap();
        if (orderModel != null && (!TextUtils.isEmpty(orderModel.getReceiverScanSignNote()))) {
            recommend_title.setText(orderModel.getReceiverScanSignNote());
            recommend_title.setVisibility(View.VISIBLE);
            view_top_space.setVisibility(View.GONE);
        } else {
            recommend_title.setVisibility(View.GONE);
            view_top_space.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // With no order set, every click is ignored, including the one that opens the keyboard.
        if (orderModel == null) {
            return;
        }
        if (v.equals(repatSendView)) {
            GetNewMessage(orderModel.getOrderID(), "1");
        } else if (v.equals(voiceMsgView)) {
            GetNewMessage(orderModel.getOrderID(), "2");
        } else if (v.equals(linear_code)) {
            if (mKeyBoardDialog == null) {
                // Created once and reused, with this dialog passed in.
                mKeyBoardDialog = new KeyBoardDialog(this, context);
                mKeyBoardDialog.setOnDismissListener(mOnDismissListener);
            }
            if (!mKeyBoardDialog.isShowing()) {
                mKeyBoardDialog.show();
                window.setGravity(Gravity.TOP);
                // If the row's bottom falls below endY, the content scrolls up by the overlap:
                // endY 1134 and codeHeight 1200 scroll it by 66 pixels.
                if (endY - codeHeight <= 0) {
                    moveView.scrollBy(0, codeHeight - endY);
                } else {
                    // Otherwise the top-anchored window itself moves. If the whole content fits
                    // above endY, its bottom lands on endY (moveViewHeight 900 gives y 234). If
                    // not, only the code row's bottom is aligned to endY.
                    if (endY - moveViewHeight >= 0) {
                        WindowManager.LayoutParams lp = window.getAttributes();
                        lp.x = 0;// 新位置X坐标
                        lp.y = endY - moveViewHeight; // 新位置Y坐标
                        window.setAttributes(lp);
                    } else {
                        WindowManager.LayoutParams lp = window.getAttributes();
                        lp.x = 0;// 新位置X坐标
                        lp.y = endY - codeHeight; // 新位置Y坐标
                        window.setAttributes(lp);
                    }
                }
            }
        }
    }

    @Override
    public void addText(String text) {
        // A full list ignores further input, including after a submit or a failed network check,
        // until DelText or Clean frees a box.
        if (mList.size() == mTextArray.length) {
            return;
        }
        mList.add(text);
        UpdateText();
        // The fourth character triggers submission automatically.
        if (mList.size() == mTextArray.length) {
            PostCode();
        }
    }

    @Override
    public void DelText() {
        // Deleting from an empty list only refreshes the boxes.
        int size = mList.size();
        if (size > 0) {
            mList.remove(size - 1);
        }
        UpdateText();
    }

    private void UpdateText() {
        if (mTextArray != null) {
            // Filled boxes show their character and stay selected but lose the cursor. The first
            // empty box gets the cursor, and later boxes are cleared and deselected. With two
            // characters, box 2 has the cursor and box 3 is blank. With four, no box has a cursor.
            for (int i = 0; i < mList.size(); i++) {
                if (i < mTextArray.length) {
                    mTextArray[i].setText("" + mList.get(i));
                    changeEditTextStyle(mTextArray[i], false);
                    mTextArray[i].setSelected(true);
                }
            }
            for (int i = mList.size(); i < mTextArray.length; i++) {
                mTextArray[i].setText("");
                if (i == mList.size()) {
                    changeEditTextStyle(mTextArray[i], true);
                    mTextArray[i].setSelected(true);
                } else {
                    changeEditTextStyle(mTextArray[i], false);
                    mTextArray[i].setSelected(false);
                }
            }
        }
    }

    private void changeEditTextStyle(CursorTextView textView, boolean isFocus) {
        if (textView != null) {
            if (isFocus) {
                textView.setSelected(true);
                textView.showCursor();
            } else {
                textView.setSelected(false);
                textView.hideCursor();
            }
        }
    }

    /**
     * Joins the characters in entry order; "1", "2", "3", "4" give "1234".
     */
    private String GetCode() {
        StringBuffer stringBuffer = new StringBuffer();
        for (int i = 0; i < mList.size(); i++) {
            stringBuffer.append(mList.get(i));
        }
        return stringBuffer.toString();
    }

    private void GetNewMessage(String orderID, String type) {
        // Any earlier request is stopped first, so only the newest one reports back.
        StopGetNewMessage();
        NetConnectionThread.FRequestCallBack mCallback = new NetConnectionThread.FRequestCallBack() {

            @Override
            public void onSuccess(Object connection, BaseNetConnection.ResponseCode mCode) {
                // Success and failure both show the server's message as a toast.
                Utility.toastGolbalMsg(context, mCode.getMessage());
            }

            @Override
            public void onFailure(Object connection, BaseNetConnection.ResponseCode mCode) {
                Utility.toastGolbalMsg(context, mCode.getMessage());
            }

            @Override
            public void onCanceled(Object connection) {

            }
        };
        netConnectionGetMessage = new NetConnectionGetMessage(context, mCallback);
        netConnectionGetMessage.PostData(orderID, type);
    }

    private void StopGetNewMessage() {
        if (netConnectionGetMessage != null) {
            netConnectionGetMessage.StopThread();
            netConnectionGetMessage = null;
        }

    }

    private void PostCode() {
        // Without a network the entered characters stay, so the list remains full until a deletion
        // or Clean.
        if (DeviceUtils.isHasNetWork(context) == false) {
            Utility.toastGolbalMsg(context, context.getResources().getString(R.string.app_nonetwork));
            return;
        }
        // Flags an IndentStateFragment host before the request is sent.
        if (mFragment != null) {
            if (mFragment instanceof IndentStateFragment) {
                ((IndentStateFragment) mFragment).mIsSaved = true;
            }
        }
        // The request carries the order ID, the joined code and the order's current state.
        OperateReq req = new OperateReq(orderModel.getOrderID(), 4, GetCode(), orderModel.getState(), 1);
        StartOperateOrder(req);
    }

    NetConnectionOperateOrder connectionOperateOrder;

    private void StartOperateOrder(OperateReq req) {
        StopOperateOrder();
        NetConnectionThread.FRequestCallBack mCallback = new NetConnectionThread.FRequestCallBack() {

            @Override
            public void onSuccess(Object connection, BaseNetConnection.ResponseCode mCode) {
                // On success the boxes are cleared. A host activity of one of the three handled
                // types that is not finishing is told the result, and the dialog is dismissed in
                // every success case.
                Clean();
                if (connectionOperateOrder != null) {
                    if (context instanceof FgbIndentInformationActivity && !((Activity) context).isFinishing()) {
                        ((FgbIndentInformationActivity) context).operateSuccess(connectionOperateOrder.getRewards(),
                                connectionOperateOrder.getState());
                    } else if (context instanceof WaitLineActivity && !((Activity) context).isFinishing()) {
                        ((WaitLineActivity) context).showWaitLineDialog(connectionOperateOrder.getModel());
                    } else if (context instanceof QuickIndentInformationActivity && !((Activity) context).isFinishing()) {
                        ((QuickIndentInformationActivity) context).operateSuccess();
                    }
                }
                dismiss();
            }

            @Override
            public void onFailure(Object connection, BaseNetConnection.ResponseCode mCode) {
                // Failure always clears the boxes. Codes -11, -3007 and -3007000 go to matching
                // host activities. Any other code, or -3007 under a different host, shows the
                // server message.
                Clean();
                if (mCode.getCode() == -11) {
                    if (context instanceof FgbIndentInformationActivity && !((Activity) context).isFinishing()) {
                        ((FgbIndentInformationActivity) context).operate();
                    }
                } else if (mCode.getCode() == -3007) {
                    if (context instanceof FgbIndentInformationActivity && !((Activity) context).isFinishing()) {
                        ((FgbIndentInformationActivity) context).again();
                    } else {
                        Utility.toastGolbalMsg(context, mCode.getMessage());
                    }
                } else if (mCode.getCode() == -3007000) {
                    if (connectionOperateOrder != null) {
                        if (context instanceof FgbIndentInformationActivity && !((Activity) context).isFinishing()) {
                            ((FgbIndentInformationActivity) context).ShowDistanceErrorDialog(mCode.getMessage(),
                                    connectionOperateOrder.getState());
                        } else if (context instanceof WaitLineActivity && !((Activity) context).isFinishing()) {
                            ((WaitLineActivity) context).ShowDistanceErrorDialog(mCode.getMessage(),
                                    connectionOperateOrder.getState());
                        }
                    }
                } else {
                    Utility.toastGolbalMsg(context, mCode.getMessage());
                }
            }

            @Override
            public void onCanceled(Object connection) {
            }
        };
        // Kept in a field so the callbacks above can read its rewards, state and model.
        connectionOperateOrder = new NetConnectionOperateOrder(context, mCallback);
        connectionOperateOrder.PostData(req, orderModel);
    }

    private void StopOperateOrder() {
        if (connectionOperateOrder != null) {
            connectionOperateOrder.StopThread();
            connectionOperateOrder = null;
        }
    }

    @Override
    public void Clean() {
        // Emptying the list puts the cursor back on the first box.
        mList.clear();
        UpdateText();
    }

    private void showQRBitmap() {
        // With no order, or if QR rendering fails, the failure image is shown and the logo hidden.
        if (orderModel == null) {
            logo_layout.setVisibility(View.GONE);
            codeImg.setBackgroundResource(R.drawable.qr_code_fail);
            return;
        }
        String urlString = orderModel.getReceiverOrderSignUrl();
        // The cast requires the dialog's context to be an Activity.
        Bitmap mBitmap = Utility.createQRImage((Activity) context, urlString, 0);
        if (mBitmap != null) {
            BitmapDrawable mQRDrawable = new BitmapDrawable(context.getResources(), mBitmap);
            logo_layout.setVisibility(View.VISIBLE);
            codeImg.setImageDrawable(mQRDrawable);
            codeImg.setBackgroundResource(com.alvirel.chat.R.color.transparent);
        } else {
            logo_layout.setVisibility(View.GONE);
            codeImg.setBackgroundResource(R.drawable.qr_code_fail);
        }
    }

    @Override
    public void dismiss() {
        // Closing the keyboard also triggers mOnDismissListener, which restores the scroll or
        // window position.
        if (mKeyBoardDialog != null && mKeyBoardDialog.isShowing()) {
            mKeyBoardDialog.dismiss();
        }
        super.dismiss();
    }

    @Override
    public void setFragment(Fragment fragment) {
        mFragment = fragment;
    }

    @Override
    public void onDestroy() {
        // Stops both requests so that neither callback acts after teardown. It then closes the
        // keyboard and hides every box's cursor.
        StopGetNewMessage();
        StopOperateOrder();
        if (mKeyBoardDialog != null && mKeyBoardDialog.isShowing()) {
            mKeyBoardDialog.dismiss();
        }
        mKeyBoardDialog = null;
        for (int i = 0; i < mTextArray.length; i++) {
            if (mTextArray[i] != null) {
                mTextArray[i].hideCursor();
            }
        }
    }
}
