/*
 * Concrete AppBar style with a left arrow area, a middle title and a right text area. InitView,
 * run by Init after inflation, looks up the views by id through the bar and attaches one shared
 * click listener to the left and right areas. Setters then write to those views; right icons and
 * left text are ignored.
 */
package finals;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.milanix.beltanex.worker.R;

public class AppBarBaseStyle1 extends AppBarBaseStyle {
    View title_bar_layout;
    View bar_left_layout;
    View bar_left_arrow_icon;
    TextView bar_middle_text;
    ViewGroup bar_right_layout;
    TextView bar_right_text;

    public AppBarBaseStyle1(Context context, AppBar appBar) {
        super(context, appBar);
    }

    @Override
    protected void InitView() {
        super.InitView();
        // One listener serves both areas and tells them apart by identity, reporting index 0 for
        // left and 1 for right; clicks are dropped while no head listener is set.
        View.OnClickListener onclick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.equals(AppBarBaseStyle1.this.bar_left_layout)) {
                    if (AppBarBaseStyle1.this.mHeadClickListener != null) {
                        AppBarBaseStyle1.this.mHeadClickListener.onHeadViewClicked(0, AppBarBaseStyle1.this.bar_left_layout);
                    }
                } else if (v.equals(AppBarBaseStyle1.this.bar_right_layout) && AppBarBaseStyle1.this.mHeadClickListener != null) {
                    AppBarBaseStyle1.this.mHeadClickListener.onHeadViewClicked(1, AppBarBaseStyle1.this.bar_right_layout);
                }
            }
        };
        this.title_bar_layout = this.mAppBar.findViewById(R.id.title_bar_layout);
        this.bar_left_layout = this.mAppBar.findViewById(R.id.bar_left_layout);
        this.bar_left_layout.setOnClickListener(onclick);
        this.bar_left_arrow_icon = this.mAppBar.findViewById(R.id.bar_left_arrow_icon);
        this.bar_middle_text = (TextView) this.mAppBar.findViewById(R.id.bar_middle_text);
        this.bar_right_layout = (ViewGroup) this.mAppBar.findViewById(R.id.bar_right_layout);
        this.bar_right_layout.setOnClickListener(onclick);
        this.bar_right_text = (TextView) this.mAppBar.findViewById(R.id.bar_right_text);
    }

    /**
     * The style value is ignored; the title is always made visible.
     */
    @Override
    public void setTitleStyle(int style) {
        this.bar_middle_text.setVisibility(View.VISIBLE);
    }

    @Override
    public void setTitle(CharSequence title) {
        if (this.bar_middle_text != null) {
            this.bar_middle_text.setText(title);
        }
    }

    @Override
    public TextView getTitleTextView() {
        return this.bar_middle_text;
    }

    /**
     * Style 0 shows the left arrow, any other value hides it; AppBar calls this before
     * setLeftIcon.
     */
    @Override
    public void setLeftStyle(int style) {
        super.setLeftStyle(style);
        if (style == 0) {
            this.bar_left_arrow_icon.setVisibility(View.VISIBLE);
        } else {
            this.bar_left_arrow_icon.setVisibility(View.GONE);
        }
    }

    @Override
    public void setLeftText(CharSequence text) {
    }

    /**
     * The icon becomes the arrow view's background, so it is stretched to the view's bounds.
     */
    @Override
    public void setLeftIcon(Drawable icon) {
        if (this.bar_left_arrow_icon != null) {
            this.bar_left_arrow_icon.setBackgroundDrawable(icon);
        }
    }

    @Override
    public void setLeftIcon(int resId) {
        if (this.bar_left_arrow_icon != null) {
            this.bar_left_arrow_icon.setBackgroundResource(resId);
        }
    }

    /**
     * Hides the right text first, then shows it only for style 1, so style 0 or 2 leaves it
     * hidden.
     */
    @Override
    public void setRightStyle(int style) {
        super.setRightStyle(style);
        this.bar_right_text.setVisibility(View.GONE);
        if (style == 1) {
            this.bar_right_text.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setRightText(CharSequence text) {
        if (this.bar_right_text != null) {
            this.bar_right_text.setText(text);
        }
    }

    /**
     * Both right-icon overloads ignore their input, so icons passed through AppBar have no effect
     * here.
     */
    @Override
    public void setRightIcon(Drawable icon) {
    }

    @Override
    public void setRightIcon(int resId) {
    }

    /**
     * Returns the right text view; the clickable right area comes from getRightPanel.
     */
    @Override
    public View getRightView() {
        return this.bar_right_text;
    }

    @Override
    public ViewGroup getRightPanel() {
        return this.bar_right_layout;
    }

    @Override
    public int getRootID() {
        return R.layout.include_appbar1;
    }

    /**
     * Sets the background on the title_bar_layout view found in InitView, not on the AppBar
     * itself.
     */
    @Override
    public void setBarBackgroundResource(int background) {
        if (this.title_bar_layout != null) {
            this.title_bar_layout.setBackgroundResource(background);
        }
    }
}
