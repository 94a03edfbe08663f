/*
 * Reuses AppBarBaseStyle1's behavior with the include_appbar2 layout, which therefore needs the
 * same view ids.
 */
package finals;

import android.content.Context;

import com.milanix.beltanex.worker.R;

public class AppBarBaseStyle2 extends AppBarBaseStyle1 {
    public AppBarBaseStyle2(Context context, AppBar appBar) {
        super(context, appBar);
    }

    @Override
    public int getRootID() {
        return R.layout.include_appbar2;
    }
}
