/*
 * Shows a full-width dialog whose layout is chosen by a style number, then hands all widget lookup
 * and text changes to one CommonStyleBase helper. The constructor sets the content view first,
 * widens the window, and then builds the helper with a finder that searches this dialog, so
 * widgets are bound only after the layout exists. Each public setter and getter forwards to that
 * helper, and does nothing, or returns an empty string or null, when the helper is absent. Clicks
 * are reported through the nested listener interface, which the helper calls before dismissing the
 * dialog.
 */
package com.alvirel.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.milanix.beltanex.worker.R;

public class CommonDialog extends BaseDialog
{
    public CommonDialog(@NonNull Context context, int Type)
    {
        super(context);
        // Style 0 and any number outside 0 to 3 both load the first layout; for example a Type of
        // 7 falls to the default branch.
        switch (Type)
        {
            case 0:
                setContentView(R.layout.dialog_common_style_01);
                break;
            case 1:
                setContentView(R.layout.dialog_common_style_02);
                break;
            case 2:
                setContentView(R.layout.dialog_common_style_03);
                break;
            case 3:
                setContentView(R.layout.dialog_common_style_04);
                break;
            default:
                setContentView(R.layout.dialog_common_style_01);
                break;
        }
        // InitView looks up widgets in the content view, so it must run after setContentView;
        // reversed, every widget would be null and all setters would do nothing.
        InitWindow();
        InitView();

    }

    private void InitWindow()
    {
        final Window mWindow = getWindow();
        // Stretches the dialog across the full screen width by changing the window's attribute
        // object.
        mWindow.getAttributes().width = ViewGroup.LayoutParams.MATCH_PARENT;
    }

    /**
     * Holds the bound widgets and the click listener; it is created once in the constructor and
     * never replaced.
     */
    CommonStyleBase commonStyleBase;

    private void InitView()
    {
        commonStyleBase = new CommonStyleBase(CommonDialog.this);
        // Adapter that lets the helper find views inside this dialog without depending on the
        // dialog class itself.
        com.alvirel.dialog.CommonStyleBase.FindView findView = new CommonStyleBase.FindView()
        {
            @Override
            public View findViewById(int id)
            {
                return CommonDialog.this.findViewById(id);
            }
        };
        commonStyleBase.InitView(findView);
    }

    public void setSureButtonText(String text)
    {
        if (commonStyleBase != null)
        {
            commonStyleBase.setSureButtonText(text);
        }
    }

    public void setCancelButtonText(String text)
    {
        if (commonStyleBase != null)
        {
            commonStyleBase.setCancelButtonText(text);
        }
    }

    /**
     * 设置logo图片
     *
     * @param imageID 资源文件ID
     */
    public void setDialogLogo(int imageID)
    {
        if (commonStyleBase != null)
        {
            commonStyleBase.setDialogLogo(imageID);
        }
    }

    /**
     * 设置标题
     */
    public void setCommonTitle(CharSequence content)
    {
        if (commonStyleBase != null)
        {
            commonStyleBase.setCommonTitle(content);
        }
    }

    /**
     * 设置二级标题
     */
    public void setSecondTitle(String content)
    {
        if (commonStyleBase != null)
        {
            commonStyleBase.setSecondTitle(content);
        }
    }


    /**
     * 设置二级内容
     */
    public void setSecondContent(String content)
    {
        if (commonStyleBase != null)
        {
            commonStyleBase.setSecondContent(content);
        }
    }

    /**
     * 隐藏二级内容
     */
    public void HideSecondContent()
    {
        if (commonStyleBase != null)
        {
            commonStyleBase.HideSecondContent();
        }
    }


    public void setCommonContent(CharSequence content)
    {
        if (commonStyleBase != null)
        {
            commonStyleBase.setCommonContent(content);
        }
    }

    /**
     * Gives an empty string rather than null when the helper is missing.
     */
    public String getCommonTitle()
    {
        String content = "";
        if (commonStyleBase != null)
        {
            content = commonStyleBase.getCommonTitle();
        }
        return content;
    }

    public void setDialogEditHint(String hint)
    {
        if (commonStyleBase != null)
        {
            commonStyleBase.setDialogEditHint(hint);
        }
    }

    public void setDialogEditContent(String hint)
    {
        if (commonStyleBase != null)
        {
            commonStyleBase.setDialogEditContent(hint);
        }
    }

    /**
     * The helper strips spaces, so an entry of "12 34" comes back as "1234".
     */
    public String getEditContent()
    {
        String content = "";
        if (commonStyleBase != null)
        {
            content = commonStyleBase.getEditContent();
        }
        return content;
    }

    public void setContentColor(int colorId)
    {
        if (commonStyleBase != null)
        {
            commonStyleBase.setContentColor(colorId);
        }
    }

    /**
     * The size is in dip and goes to the second title view, not the main title.
     */
    public void setTitleSize(int size)
    {
        if (commonStyleBase != null)
        {
            commonStyleBase.setTitleSize(size);
        }
    }

    public void setContentSize(int size)
    {
        if (commonStyleBase != null)
        {
            commonStyleBase.setContentSize(size);
        }
    }


    /**
     * These getters return null when the helper is missing, or when the chosen layout has no such
     * view.
     */
    public TextView getSureTextView()
    {
        return commonStyleBase != null ? commonStyleBase.sureTextView : null;
    }

    public TextView getCancelTextView()
    {
        return commonStyleBase != null ? commonStyleBase.cancelTextView : null;
    }

    public TextView getContentTextView()
    {
        return commonStyleBase != null ? commonStyleBase.contentTextView : null;
    }

    /**
     * The listener is called on each sure, cancel or content click, and the dialog is dismissed
     * right after it returns.
     */
    public void setOnCommonDialogClickListener(onCommonDialogClickListener mListener)
    {
        if (commonStyleBase != null)
        {
            commonStyleBase.setOnCommonDialogClickListener(mListener);
        }
    }

    /**
     * which is 1 for sure, 0 for cancel and 2 for the content text; ContactUserDialog reuses this
     * type with 1 for SMS and 0 for phone.
     */
    public interface onCommonDialogClickListener
    {
        void onClick(BaseDialog mDialog, int which);
    }

}
