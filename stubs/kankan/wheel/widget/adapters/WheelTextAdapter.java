// Stand-in for the Android wheel widget library (kankan.wheel), written from this app's calls: the base of the wheel
// adapters, giving the text of each item and its size.
package kankan.wheel.widget.adapters;

import android.content.Context;

public abstract class WheelTextAdapter {
    protected Context context;
    private int textSize = 18;

    protected WheelTextAdapter(Context context) {
        this.context = context;
    }

    public abstract int getItemsCount();

    public abstract CharSequence getItemText(int index);

    /** 字号（sp） */
    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public int getTextSize() {
        return textSize;
    }
}
