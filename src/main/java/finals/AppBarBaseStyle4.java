/*
 * An app bar style with a left arrow area and one centred title text. InitView looks up the views
 * in mAppBar and makes only the left area clickable, reporting it to mHeadClickListener as index
 * 0. The title setters write to bar_middle_text. The right-side accessors return null, and the
 * right-side setters do nothing.
 */
package finals;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.milanix.beltanex.worker.R;

public class AppBarBaseStyle4 extends AppBarBaseStyle {
    View title_bar_layout;
    View bar_left_layout;
    View bar_left_arrow_icon;
    TextView bar_middle_text;

    public AppBarBaseStyle4(Context context, AppBar appBar) {
        super(context, appBar);
    }

    @Override
    protected void InitView() {
        super.InitView();
        // The right-side views are not wired, so this listener only ever fires index 0.
        View.OnClickListener mOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.equals(bar_left_layout)) {
                    if (mHeadClickListener != null) {
                        mHeadClickListener.onHeadViewClicked(0, bar_left_layout);
                    }
                } 
            }};

        title_bar_layout = mAppBar.findViewById(R.id.title_bar_layout);

        bar_left_layout = mAppBar.findViewById(R.id.bar_left_layout);
        bar_left_layout.setOnClickListener(mOnClickListener);
        bar_left_arrow_icon = mAppBar.findViewById(R.id.bar_left_arrow_icon);
        bar_middle_text = (TextView) mAppBar.findViewById(R.id.bar_middle_text);
    }

    @Override
    public void setTitleStyle(int style) {

    }

    @Override
    public void setTitle(CharSequence title) {
        // The null check lets the title be set before InitView has found the view.
        if (bar_middle_text != null) {
            bar_middle_text.setText(title);
        }
    }

    @Override
    public void setTitleSize(int titleSize) {
        if (bar_middle_text != null) {
            // Zero keeps the size the layout already gives the text.
            if(titleSize==0){
                return;
            }
            // The size is in raw pixels, so 36 gives 36 px on any screen density.
            bar_middle_text.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
        }
    }

    @Override
    public TextView getTitleTextView() {
        return bar_middle_text;
    }

    @Override
    public void setLeftText(CharSequence text) {
    }

    @Override
    public void setLeftIcon(Drawable icon) {
        if (bar_left_arrow_icon != null) {
            bar_left_arrow_icon.setBackgroundDrawable(icon);
        }
    }

    @Override
    public void setLeftIcon(int id) {
        if (bar_left_arrow_icon != null) {
            bar_left_arrow_icon.setBackgroundResource(id);
        }
    }

    @Override
    public void setRightText(CharSequence text) {
    }

    @Override
    public void setRightIcon(Drawable icon) {
    }

    @Override
    public void setRightIcon(int id) {
    }

    @Override
    public View getRightView() {
        // There is no right view in this style, so callers must handle null here and from
        // getRightPanel.
        return null;
    }

    @Override
    public ViewGroup getRightPanel() {
        return null;
    }

    @Override
    public int getRootID() {
        return R.layout.include_appbar4;
    }

}
