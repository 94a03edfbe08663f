// Stand-in for the Android wheel widget library (kankan.wheel), written from this app's calls: told when the selected item changes.
package kankan.wheel.widget;

public interface OnWheelChangedListener {
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
