/*
 * A PullToRefreshListView subclass that adds no behaviour. Each of its four constructors passes
 * its arguments straight to the matching superclass constructor.
 */
package finals.view;

import android.content.Context;
import android.util.AttributeSet;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class ExPullToRefreshListView extends PullToRefreshListView {

    public ExPullToRefreshListView(Context context) {
        super(context);
    }

    public ExPullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExPullToRefreshListView(Context context, Mode mode) {
        super(context, mode);
    }

    public ExPullToRefreshListView(Context context, Mode mode,
                                   AnimationStyle style) {
        super(context, mode, style);
    }
}
