/*
 * Feeds every touch event to a GestureDetector that is built on the first touch, and turns what it
 * reports into callbacks. A fling becomes a swipe along its larger axis once it passes both
 * thresholds, and a single tap becomes onTap. The callbacks are empty, so a subclass overrides
 * only the ones it needs.
 */
package app.touch.gesture;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Touch listener that turns a fling into onSwipeLeft/Right/Up/Down and a single tap into onTap.
 * Callers override the callbacks they need.
 */
public class OnSwipeTouchListener implements View.OnTouchListener {
    private static final int SWIPE_DISTANCE = 100;
    private static final int SWIPE_VELOCITY = 100;
    private GestureDetector detector;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The detector is built lazily because it needs a Context, which only arrives with the
        // first touched view; later touches reuse it.
        if (detector == null) detector = new GestureDetector(v.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true here makes onTouch return true for the down event, so the view
                // keeps sending the move and up events that a fling needs.
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                onTap();
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // The starting event can be absent, and then there is no delta to measure.
                if (e1 == null) return false;
                float dx = e2.getX() - e1.getX();
                float dy = e2.getY() - e1.getY();
                // Example: dx 150, dy -40 and velocityX 300 is horizontal and passes both limits
                // of 100, so onSwipeRight runs; dx 80 would fail the distance check. Equal deltas
                // go to the vertical branch.
                if (Math.abs(dx) > Math.abs(dy)) {
                    if (Math.abs(dx) < SWIPE_DISTANCE || Math.abs(velocityX) < SWIPE_VELOCITY) return false;
                    if (dx > 0) onSwipeRight();
                    else onSwipeLeft();
                } else {
                    if (Math.abs(dy) < SWIPE_DISTANCE || Math.abs(velocityY) < SWIPE_VELOCITY) return false;
                    if (dy > 0) onSwipeDown();
                    else onSwipeUp();
                }
                return true;
            }
        });
        return detector.onTouchEvent(event);
    }

    public void onSwipeLeft() {
    }

    public void onSwipeRight() {
    }

    public void onSwipeUp() {
    }

    public void onSwipeDown() {
    }

    public void onTap() {
    }
}
