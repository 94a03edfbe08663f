/*
 * An app bar style with two selectable titles side by side between a left arrow area and a right
 * panel. InitView looks up the child views inside mAppBar and hooks one shared click listener to
 * four of them, which reports each tap to mHeadClickListener with a fixed index. InitView must run
 * before setSelect, setLeftStyle or setRightStyle, because those three use the fields without null
 * checks. setSelect keeps the two titles in opposite selected and enabled states.
 */
package finals;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.milanix.beltanex.worker.R;

public class AppBarBaseStyle3 extends AppBarBaseStyle {
    View title_bar_layout;
    View bar_left_layout;
    View bar_left_arrow_icon;
    TextView left_title;
    TextView right_title;
    ViewGroup bar_right_layout;
    TextView bar_right_text;

    public AppBarBaseStyle3(Context context, AppBar appBar) {
        super(context, appBar);
    }

    @Override
    protected void InitView() {
        super.InitView();
        // The listener tells the views apart with equals, so one instance serves every clickable
        // view. The indices are 0 for the left area, 1 for the right panel, 2 for the left title
        // and 3 for the right title. When no head listener is set, a tap does nothing.
        View.OnClickListener mOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.equals(bar_left_layout)) {
                    if (mHeadClickListener != null) {
                        mHeadClickListener.onHeadViewClicked(0, bar_left_layout);
                    }
                } else if (v.equals(bar_right_layout)) {
                    if (mHeadClickListener != null && mHeadClickListener != null) {
                        mHeadClickListener.onHeadViewClicked(1, bar_right_layout);
                    }
                }else if(v.equals(left_title)){
                    if (mHeadClickListener != null) {
                        mHeadClickListener.onHeadViewClicked(2, left_title);
                    }
                }else if(v.equals(right_title)){
                    if (mHeadClickListener != null) {
                        mHeadClickListener.onHeadViewClicked(3, right_title);
                    }
            }
        }};

        // The lookups run after super.InitView, and the casts fail at once if the layout has the
        // wrong view type at an id.
        title_bar_layout = mAppBar.findViewById(R.id.title_bar_layout);

        bar_left_layout = mAppBar.findViewById(R.id.bar_left_layout);
        bar_left_layout.setOnClickListener(mOnClickListener);
        bar_left_arrow_icon = mAppBar.findViewById(R.id.bar_left_arrow_icon);
        left_title = (TextView) mAppBar.findViewById(R.id.left_title);
        left_title.setOnClickListener(mOnClickListener);
        right_title = (TextView) mAppBar.findViewById(R.id.right_title);
        right_title.setOnClickListener(mOnClickListener);

        bar_right_layout = (ViewGroup) mAppBar.findViewById(R.id.bar_right_layout);
        bar_right_layout.setOnClickListener(mOnClickListener);
        bar_right_text = (TextView) mAppBar.findViewById(R.id.bar_right_text);
    }

    @Override
    public void setTitleStyle(int style) {

    }

    @Override
    public void setLeftTitle(CharSequence title) {
        if(left_title !=null){
            left_title.setText(title);
        }
    }

    @Override
    public void setRightTitle(CharSequence title) {
        if(right_title !=null){
            right_title.setText(title);
        }
    }

    /**
     * This style has no single title view, so callers get null here.
     */
    @Override
    public TextView getTitleTextView() {
        return null;
    }

    @Override
    public void setLeftStyle(int style) {
        // The arrow becomes visible after the base handling, whatever style value is passed.
        super.setLeftStyle(style);
        bar_left_arrow_icon.setVisibility(View.VISIBLE);
    }

    @Override
    public void setLeftText(CharSequence text) {
    }

    @Override
    public void setLeftIcon(Drawable icon) {
        if (bar_left_arrow_icon != null) {
            // The icon is set as the arrow view's background, so it stretches to the view's
            // bounds.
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
    public void setRightStyle(int style) {
        // The right text view is hidden after the base handling, whatever style value is passed.
        super.setRightStyle(style);
        bar_right_text.setVisibility(View.GONE);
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
        // This returns the text view even though setRightStyle hides it.
        return bar_right_text;
    }

    @Override
    public ViewGroup getRightPanel() {
        return bar_right_layout;
    }

    @Override
    public int getRootID() {
        return R.layout.include_appbar3;
    }

    /**
     * Position 0 selects the left title and any other value selects the right one. The selected
     * title is also disabled, so Android will not deliver clicks to it until the other title is
     * chosen. For example, setSelect(1) leaves left_title enabled and unselected, and right_title
     * selected and unclickable.
     */
    @Override
    public void setSelect(int position) {
        if(position==0){
            left_title.setSelected(true);
            right_title.setSelected(false);
            left_title.setEnabled(false);
            right_title.setEnabled(true);
        }else{
            left_title.setSelected(false);
            right_title.setSelected(true);
            left_title.setEnabled(true);
            right_title.setEnabled(false);
        }
    }
}
