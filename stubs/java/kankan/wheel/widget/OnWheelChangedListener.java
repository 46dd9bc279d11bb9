// Stand-in for android-wheel kankan.wheel.widget.OnWheelChangedListener (not served by any registry here): told when
// a WheelView's current item changes.
package kankan.wheel.widget;

public interface OnWheelChangedListener {
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
