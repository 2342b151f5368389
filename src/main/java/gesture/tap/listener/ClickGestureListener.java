package gesture.tap.listener;

import android.view.View;

/**
 * A view's tap and long press, handled by one object. (Java, so that implementations may take the
 * view as nullable or not.)
 */
public interface ClickGestureListener {
    void onClick(View v);

    void onLongClick(View v);
}
