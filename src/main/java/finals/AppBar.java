/*
 * Custom FrameLayout title bar that reads its settings from xhead XML attributes and hands all
 * appearance and click handling to an AppBarBaseStyle picked by the type attribute. The
 * constructor reads the attributes, picks the style, lets it inflate its layout into this bar,
 * then pushes the read title, icons, texts and styles into it. Every public method forwards to
 * that style, so with no style they do nothing and getters return null.
 */
package finals;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.milanix.beltanex.worker.R;

public class AppBar extends FrameLayout {
    /**
     * Style selector read from attribute index 0; stays 0 when no attributes are given, which
     * leaves the bar without a style.
     */
    int Type;
    int left_style_type;
    int center_style_type;
    int right_style_type;
    int title_size;
    AppBarBaseStyle mBarStyle = null;
    Drawable rightIconDrawable;
    String titleString = "";
    String subtitleString = "";
    String rightString = "";
    Drawable leftIconDrawable;
    onHeadViewClickListener mClickListener = null;

    /**
     * Receives bar clicks; in AppBarBaseStyle1 the first argument is 0 for the left area and 1 for
     * the right area.
     */
    public interface onHeadViewClickListener {
        void onHeadViewClicked(int i, View view);
    }

    public AppBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        InitView(context, attrs);
    }

    private void InitView(Context context, AttributeSet attrs) {
        if (attrs != null) {
            // Reads the xhead attributes by index: 0 type, 1 title style, 2 title, 3 title size, 4
            // subtitle, 5 left icon, 6 left style, 7 right icon, 8 right style, 9 right text;
            // absent strings come back null, replacing the empty defaults.
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.xhead);
            this.Type = ta.getInt(0, 0);
            this.leftIconDrawable = ta.getDrawable(5);
            this.rightIconDrawable = ta.getDrawable(7);
            this.titleString = ta.getString(2);
            this.subtitleString = ta.getString(4);
            this.rightString = ta.getString(9);
            this.center_style_type = ta.getInt(1, 0);
            this.right_style_type = ta.getInt(8, 0);
            this.left_style_type = ta.getInt(6, 0);
            // Title size is truncated to whole pixels, and is 0 when unset.
            this.title_size = ta.getDimensionPixelOffset(3, 0);
            ta.recycle();
        }
        // Types 1 to 4 map to their matching style; any other nonzero value, such as 7, falls back
        // to AppBarBaseStyle1.
        if (this.Type != 0) {
            if (this.Type == 1) {
                this.mBarStyle = new AppBarBaseStyle1(context, this);
            } else if (this.Type == 2) {
                this.mBarStyle = new AppBarBaseStyle2(context, this);
            } else if (this.Type == 3) {
                this.mBarStyle = new AppBarBaseStyle3(context, this);
            } else if (this.Type == 4) {
                this.mBarStyle = new AppBarBaseStyle4(context, this);
            } else {
                this.mBarStyle = new AppBarBaseStyle1(context, this);
            }
        }
        // No style is chosen for type 0
        if (this.mBarStyle == null) {
            return;
        }
        // Init must come first: it inflates the layout and finds the views that the following
        // setters write to. Left and right styles are set before their icon and text.
        this.mBarStyle.Init();
        this.mBarStyle.setTitleStyle(this.center_style_type);
        this.mBarStyle.setTitle(this.titleString);
        this.mBarStyle.setSubTitle(this.subtitleString);
        this.mBarStyle.setTitleSize(this.title_size);
        this.mBarStyle.setLeftStyle(this.left_style_type);
        this.mBarStyle.setLeftIcon(this.leftIconDrawable);
        this.mBarStyle.setRightStyle(this.right_style_type);
        this.mBarStyle.setRightIcon(this.rightIconDrawable);
        this.mBarStyle.setRightText(this.rightString);
    }

    /**
     * Like every forwarding method below, this is a no-op when the type chose no style.
     */
    public void setTitle(CharSequence text) {
        if (this.mBarStyle != null) {
            this.mBarStyle.setTitle(text);
        }
    }

    public void setLeftTitle(CharSequence text) {
        if (this.mBarStyle != null) {
            this.mBarStyle.setLeftTitle(text);
        }
    }

    public void setRightTitle(CharSequence text) {
        if (this.mBarStyle != null) {
            this.mBarStyle.setRightTitle(text);
        }
    }

    /**
     * Null both when no style exists and when the style keeps the base default.
     */
    public TextView getTitleView() {
        if (this.mBarStyle != null) {
            return this.mBarStyle.getTitleView();
        }
        return null;
    }

    public void setTitleTextColor(int color) {
        if (this.mBarStyle != null) {
            this.mBarStyle.setTitleTextColor(color);
        }
    }

    /**
     * Unlike getTitleView, AppBarBaseStyle1 overrides this to return its middle text view.
     */
    public TextView getTitleTextView() {
        if (this.mBarStyle != null) {
            return this.mBarStyle.getTitleTextView();
        }
        return null;
    }

    public void setSubTitle(CharSequence text) {
        if (this.mBarStyle != null) {
            this.mBarStyle.setSubTitle(text);
        }
    }

    public void setLeftText(CharSequence text) {
        if (this.mBarStyle != null) {
            this.mBarStyle.setLeftText(text);
        }
    }

    public void setLeftIcon(int leftResId) {
        if (this.mBarStyle != null) {
            this.mBarStyle.setLeftIcon(leftResId);
        }
    }

    public void setRightText(CharSequence text) {
        if (this.mBarStyle != null) {
            this.mBarStyle.setRightText(text);
        }
    }

    public void setRightTextColor(int color) {
        if (this.mBarStyle != null) {
            this.mBarStyle.setRightTextColor(color);
        }
    }

    public void setRightIcon(int rightResId) {
        if (this.mBarStyle != null) {
            this.mBarStyle.setRightIcon(rightResId);
        }
    }

    public void setRightStyle(int style) {
        if (this.mBarStyle != null) {
            this.mBarStyle.setRightStyle(style);
        }
    }

    public View getRightView() {
        if (this.mBarStyle != null) {
            return this.mBarStyle.getRightView();
        }
        return null;
    }

    public ViewGroup getRightPanel() {
        if (this.mBarStyle != null) {
            return this.mBarStyle.getRightPanel();
        }
        return null;
    }

    public void setBarBackgroundResource(int background) {
        if (this.mBarStyle != null) {
            this.mBarStyle.setBarBackgroundResource(background);
        }
    }

    public void setSelect(int text_size) {
        if (this.mBarStyle != null) {
            this.mBarStyle.setSelect(text_size);
        }
    }

    /**
     * The listener is stored on the style, so it is dropped if no style was created; calling this
     * again replaces the previous one.
     */
    public void setOnHeadViewClickListener(onHeadViewClickListener listener) {
        if (this.mBarStyle != null) {
            this.mBarStyle.setOnHeadViewClickListener(listener);
        }
    }
}
