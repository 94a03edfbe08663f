/*
 * An ImageView that the user can drag downward and that reports when it has been pulled far
 * enough. It handles its own touches: ACTION_DOWN records the starting top, bottom and finger Y;
 * ACTION_MOVE shifts the view by the finger's movement, but never above its start and at most 150
 * px down; ACTION_UP fires the onPullSuccess listener when the view has moved more than 100 px,
 * and otherwise snaps it back to its start.
 */
package finals.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

public class ImagePull extends ImageView implements View.OnTouchListener{
    /**
     * top and bottom are the view's starting bounds, and startY is the raw finger Y of the last
     * accepted move. All three are in screen pixels.
     */
    int top, bottom, startY;

    public ImagePull(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.setOnTouchListener(this);
    }

    public ImagePull(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setOnTouchListener(this);
    }

    public ImagePull(Context context) {
        super(context);
        this.setOnTouchListener(this);
    }

    private void onSuccess(){
        if (mOnPullSuccess != null){
            mOnPullSuccess.onSuccess();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                top = this.getTop();
                bottom = this.getBottom();
                startY = (int) event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                int newY = (int) event.getRawY();
                int dY = newY - startY;
                int newl = this.getLeft();
                int newr = this.getRight();
                // Example: the finger moves from 500 to 540, so dY is 40 and the view is laid out
                // 40 px lower. An upward move that would put the view above its start is ignored,
                // and startY is not updated for it.
                int newt = this.getTop() + dY;
                int newb = this.getBottom() + dY;
                if (newb >= bottom){
                    // Past 150 px the layout is skipped, but startY still advances, so the view
                    // stays at its last accepted position.
                    if (newb - bottom <= 150){
                        layout(newl, newt, newr, newb);
                    }
                    startY = (int) event.getRawY();
                }
                break;
            case MotionEvent.ACTION_UP:
                // A pull of more than 100 px calls the listener and leaves the view where it was
                // dropped; a smaller pull restores the saved bounds.
                if (this.getBottom() - bottom > 100){
                    onSuccess();
                }else{
                    layout(this.getLeft(), top, this.getRight(), bottom);
                }
                break;
        }
        // Returning true consumes every event, so the view receives the rest of the gesture after
        // ACTION_DOWN.
        return true;
    }

    onPullSuccess mOnPullSuccess;
    public void setOnPullSuccess(onPullSuccess mOnPullSuccess) {
        this.mOnPullSuccess = mOnPullSuccess;
    }

    public interface onPullSuccess{
        void onSuccess();
    }
}
