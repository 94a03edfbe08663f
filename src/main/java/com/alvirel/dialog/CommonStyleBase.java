/*
 * Binds the shared widgets of the common dialog layouts and applies text, visibility and size
 * changes to them. InitView must be called first with a view finder; any widget the current layout
 * lacks stays null, and each setter skips a null widget, so one class serves all layout variants.
 * Clicks on the sure, cancel and content views go to a single listener with a code, and the owning
 * dialog is dismissed afterwards.
 */
package com.alvirel.dialog;

import android.support.annotation.Nullable;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.milanix.beltanex.worker.R;

public class CommonStyleBase implements View.OnClickListener {
    View logo;
    TextView dialog_title;
    TextView second_title;

    TextView contentTextView;
    TextView second_content;
    TextView sureTextView;
    TextView cancelTextView;
    EditText dialog_edit_text;
    /**
     * Stays null until a listener is set; clicks before then only dismiss the dialog.
     */
    CommonDialog.onCommonDialogClickListener mListener = null;
    /**
     * May be null; clicks then still reach the listener, but nothing is dismissed.
     */
    CommonDialog commonDialog;

    public CommonStyleBase(@Nullable CommonDialog dialog) {
        commonDialog = dialog;
    }

    /**
     * Lookup by id, so the helper can bind widgets from any container that supplies views.
     */
    public interface FindView {
        View findViewById(int ViewID);
    }

    public void InitView(FindView findView) {
        // A null finder leaves every widget null, which turns all later setters into no-ops and
        // getters into empty results.
        if (findView != null) {
            logo = findView.findViewById(R.id.logo);
            dialog_title = (TextView) findView.findViewById(R.id.dialog_title);
            second_title = (TextView) findView.findViewById(R.id.second_title);
            second_content = (TextView) findView.findViewById(R.id.second_content);
            // The content text comes from the view with id title, and it is made clickable so a
            // tap reports code 2.
            contentTextView = (TextView) findView.findViewById(R.id.title);
            if (contentTextView != null) {
                contentTextView.setOnClickListener(this);
            }
            dialog_edit_text = (EditText) findView.findViewById(R.id.dialog_edit_text);
            sureTextView = (TextView) findView.findViewById(R.id.sure);
            if (sureTextView != null) {
                sureTextView.setOnClickListener(this);
            }
            cancelTextView = (TextView) findView.findViewById(R.id.cancel);
            if (cancelTextView != null) {
                cancelTextView.setOnClickListener(this);
            }

        }
    }

    public void setSureButtonText(String text) {
        if (sureTextView != null) {
            sureTextView.setText(text);
        }
    }

    public void setCancelButtonText(String text) {
        if (cancelTextView != null) {
            cancelTextView.setText(text);
        }
    }

    /**
     * 设置logo图片
     *
     * @param imageID 资源文件ID
     */
    public void setDialogLogo(int imageID) {
        if (logo != null) {
            logo.setBackgroundResource(imageID);
        }
    }

    /**
     * 设置标题
     */
    public void setCommonTitle(CharSequence content) {
        if (dialog_title != null) {
            // Setting text also makes the title visible, so a title hidden in the layout appears
            // once text is given.
            dialog_title.setVisibility(View.VISIBLE);
            dialog_title.setText(content);
        }
    }

    /**
     * 设置二级标题
     */
    public void setSecondTitle(String content) {
        if (second_title != null) {
            second_title.setVisibility(View.VISIBLE);
            second_title.setText(content);
        }
    }

    public void setSecondContent(String content) {
        if (second_content != null) {
            second_content.setText(content);
            second_content.setVisibility(View.VISIBLE);
        }
    }

    public void HideSecondContent() {
        if (second_content != null) {
            // Clears the text as well as hiding it, so old content is not shown if the view is
            // made visible again without new text.
            second_content.setText("");
            second_content.setVisibility(View.GONE);
        }
    }

    public void setCommonContent(CharSequence content) {
        if (contentTextView != null) {
            contentTextView.setText(content);
            contentTextView.setVisibility(View.VISIBLE);
        }
    }

    public String getCommonTitle() {
        String content = "";
        if (dialog_title != null) {
            content = dialog_title.getText().toString();
        }
        return content;
    }

    public void setDialogEditHint(String hint) {
        if (dialog_edit_text != null) {
            dialog_edit_text.setHint(hint);
            dialog_edit_text.setVisibility(View.VISIBLE);
        }
    }

    public void setDialogEditContent(String hint) {
        if (dialog_edit_text != null) {
            dialog_edit_text.setText(hint);
            dialog_edit_text.setVisibility(View.VISIBLE);
        }
    }

    public String getEditContent() {
        String content = "";
        if (dialog_edit_text != null) {
            // Removes every space, so "ab c d" becomes "abcd"; other whitespace such as tabs is
            // kept.
            content = dialog_edit_text.getText().toString().replace(" ", "");
        }
        return content;
    }

    public void setContentColor(int colorId) {
        if (contentTextView != null) {
            // setTextColor takes a color value, so the argument must be a resolved color rather
            // than a resource id.
            contentTextView.setTextColor(colorId);
        }
    }

    public void setContentSize(int size) {
        if (contentTextView != null) {
            // The size is in dip, so 16 means 16 density-independent pixels.
            contentTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
        }
    }

    public void setTitleSize(int size) {
        // Applies to the second title only; the main title keeps the size from its layout.
        if (second_title != null) {
            second_title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
        }
    }

    public void setOnCommonDialogClickListener(
            CommonDialog.onCommonDialogClickListener mListener) {
        this.mListener = mListener;
    }

    /**
     * 确定回调1，取消回调0，点击内容回调2
     */
    @Override
    public void onClick(View v) {
        if (v.equals(sureTextView)) {
            if (mListener != null) {
                mListener.onClick(commonDialog, 1);
            }
        } else if (v.equals(cancelTextView)) {
            if (mListener != null) {
                mListener.onClick(commonDialog, 0);
            }
        } else if (v.equals(contentTextView)) {
            if (mListener != null) {
                mListener.onClick(commonDialog, 2);
            }
        }
        // Dismissal comes after the listener, so the listener can still read widget state, such as
        // the edit text, before the dialog closes.
        if (commonDialog != null) {
            commonDialog.dismiss();
        }
    }
}
