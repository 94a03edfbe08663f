/*
 * Abstract dialog for typing in a code tied to an order, where subclasses handle adding, deleting
 * and clearing text and receive the fragment and order they serve.
 */
package finals.view;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.support.v4.app.Fragment;

import com.milanix.beltanex.worker.model.OrderModel;

/**
 * 基础校验对话框
 */
public abstract class BaseValidateCodeDialog extends Dialog {
    public BaseValidateCodeDialog(@NonNull Context context) {
        super(context);
    }

    public BaseValidateCodeDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    /**
     * Does nothing here; subclasses may override it to change the hint for a service type.
     */
    public void UpdateTipText(int serviceType){

    }

    public abstract void addText(String text);

    public abstract void Clean();

    public abstract void DelText();

    public abstract void setFragment(Fragment fragment);

    public abstract void setOrderModel(OrderModel orderModel);

    /**
     * For the owner to call when the dialog is no longer needed, so subclasses can release what
     * they hold.
     */
    public abstract void onDestroy();
}
