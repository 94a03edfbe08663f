/*
 * Base for AppBar styles: holds the bar and context, inflates a layout into the bar, and gives
 * no-op defaults that subclasses override. AppBar calls Init once, after which subclasses wire
 * their views in InitView; the left and right style ints and the click listener are kept here for
 * subclasses to read.
 */
package finals;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.milanix.beltanex.worker.R;

public abstract class AppBarBaseStyle {
    protected AppBar mAppBar;
    protected Context context;
    AppBar.onHeadViewClickListener mHeadClickListener;
    protected int RightType;
    protected int LeftType;

    public abstract void setTitleStyle(int i);

    public abstract void setLeftIcon(int i);

    public abstract void setLeftIcon(Drawable drawable);

    public abstract void setLeftText(CharSequence charSequence);

    public abstract View getRightView();

    public abstract ViewGroup getRightPanel();

    public abstract void setRightIcon(int i);

    public abstract void setRightIcon(Drawable drawable);

    public abstract void setRightText(CharSequence charSequence);

    public abstract TextView getTitleTextView();

    public AppBarBaseStyle(Context context, AppBar appBar) {
        this.context = context;
        this.mAppBar = appBar;
    }

    /**
     * Inflates without a parent, so the layout's own root params are not used; the view is added
     * filling the bar, and InitView runs afterwards so lookups through mAppBar find the new views.
     */
    public void Init() {
        View view = LayoutInflater.from(this.context).inflate(getRootID(), (ViewGroup) null);
        FrameLayout.LayoutParams mLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        this.mAppBar.addView(view, mLayoutParams);
        InitView();
    }

    protected void InitView() {
    }

    public void setTitle(CharSequence title) {
    }

    public void setLeftTitle(CharSequence title) {
    }

    public void setRightTitle(CharSequence title) {
    }

    public TextView getTitleView() {
        return null;
    }

    public void setTitleTextColor(int color) {
    }

    public void setSubTitle(CharSequence text) {
    }

    /**
     * Only records the value; subclasses call super and then change view visibility.
     */
    public void setLeftStyle(int style) {
        this.LeftType = style;
    }

    public void setRightStyle(int style) {
        this.RightType = style;
    }

    public void setRightTextColor(int color) {
    }

    public void setOnHeadViewClickListener(AppBar.onHeadViewClickListener listener) {
        this.mHeadClickListener = listener;
    }

    /**
     * Subclasses change the inflated layout by overriding this; the default is include_appbar1.
     */
    public int getRootID() {
        return R.layout.include_appbar1;
    }

    public void setBarBackgroundResource(int background) {
    }

    public void setSelect(int title_size) {
    }

    public void setTitleSize(int title_size) {
    }
}
