/*
 * A dialog shown as a full-width numeric keypad that feeds keystrokes into a
 * BaseValidateCodeDialog. The constructor applies the dialog style and the bottom animation, sets
 * the layout, widens the window, and then wires the click handlers. Each click is mapped by
 * getNumberClicked: a digit key is passed to addText as a string, the del key calls DelText, and a
 * tap on the root view dismisses the dialog.
 */
package finals.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;

import com.milanix.beltanex.worker.R;

public class KeyBoardDialog extends Dialog implements View.OnClickListener {

    Context context;
    BaseValidateCodeDialog validateCode;
    View[] numberViews;

    View delView;
    View rootView;

    public KeyBoardDialog(BaseValidateCodeDialog validateCode, Context context) {
        super(context, R.style.keyboardDialog);
        getWindow().setWindowAnimations(R.style.bottom_dialog_style);
        setContentView(R.layout.dialog_keyboard);
        this.validateCode = validateCode;
        this.context = context;
        InitWindow();
        InitView();
    }

    private void InitWindow() {
        // Only the width is changed, to MATCH_PARENT, so the keypad spans the screen. The height
        // keeps its current value.
        WindowManager.LayoutParams p = getWindow().getAttributes();  //获取对话框当前的参数值
        p.width = WindowManager.LayoutParams.MATCH_PARENT;     //宽度设置为全屏
        getWindow().setAttributes(p);
    }

    private void InitView() {
        numberViews = new View[10];
        for (int i = 0; i < numberViews.length; i++) {
            // Key IDs are looked up by the names num0 to num9, so each array index equals the
            // digit on that key.
            numberViews[i] = findViewById(context.getResources().getIdentifier("num" + i, "id", context.getPackageName()));
            numberViews[i].setOnClickListener(this);
        }
        // The root ID comes from a separate resource class, not from this app's R.
        rootView = findViewById(com.alvirel.shareutil.R.id.root);
        rootView.setOnClickListener(this);
        delView = findViewById(R.id.del);
        delView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int number = getNumberClicked(v);
        if (number != -1) {
            validateCode.addText(number + "");
        } else if (v.equals(delView)) {
            validateCode.DelText();
        } else if (v.equals(rootView)) {
            this.dismiss();
        }
    }

    /**
     * A linear search through the ten keys. It returns -1 for any view that is not a digit key,
     * which makes onClick go on to check del and root.
     */
    public int getNumberClicked(View v) {
        int number = -1;
        for (int i = 0; i < numberViews.length; i++) {
            if (v.equals(numberViews[i])) {
                number = i;
                break;
            }
        }
        return number;
    }
}
