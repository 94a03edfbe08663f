/*
 * A navigation item that inflates view_nav_select to fill itself. setText sets its label, and
 * setNavSelect switches its selected look by toggling the selected state of the container and the
 * text and showing or hiding the indicator view.
 */
package finals.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milanix.beltanex.worker.R;

public class NavSelectView extends LinearLayout{

    LinearLayout ll_nav;
    View view_nav;
    TextView tv_nav;
    Context mContext;

    public NavSelectView(Context context) {
        // Goes to the two-argument constructor with null attributes, so both constructors run
        // initView.
        this(context, null);
    }

    public NavSelectView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    private void initView() {
        // The layout is inflated even in the layout editor so it can be previewed. The child
        // lookups are skipped there, which leaves the fields null; setText allows for this by
        // checking tv_nav.
        View rootView = LayoutInflater.from(mContext).inflate(R.layout.view_nav_select, null);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(rootView, params);

        if (!isInEditMode()) {
            ll_nav = (LinearLayout) rootView.findViewById(R.id.ll_nav);
            view_nav = rootView.findViewById(R.id.view_nav);
            tv_nav = (TextView) rootView.findViewById(R.id.tv_nav);
        }
    }

    public void setText(String content) {
        if (tv_nav != null) {
            tv_nav.setText(content);
        }
    }

    /**
     * When not selected, the indicator is set to GONE rather than hidden, so it takes no space in
     * the layout.
     */
    public void setNavSelect(boolean select) {
        if (select) {
            ll_nav.setSelected(true);
            view_nav.setVisibility(View.VISIBLE);
            tv_nav.setSelected(true);
        } else {
            ll_nav.setSelected(false);
            view_nav.setVisibility(View.GONE);
            tv_nav.setSelected(false);
        }
    }


}
