package jp.shts.android.storiesprogressview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the StoriesProgressView library (jp.shts.android.storiesprogressview): a row of
 * segments that each fill over the story duration; the listener hears onNext when a segment ends
 * and another follows, and onComplete after the last one.
 */
public class StoriesProgressView extends LinearLayout {
    /**
     * Nothing here ever calls onPrev, because this view cannot go back a story; the library calls
     * onPrev when it reverses to the previous story.
     */
    public interface StoriesListener {
        void onNext();

        void onPrev();

        void onComplete();
    }

    private static final int MAX = 1000;
    private final List<ProgressBar> bars = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable tick = this::update;
    private StoriesListener storiesListener;
    private long storyDuration = 2000;
    private int current = -1;
    private long elapsed;
    private long resumedAt;
    private boolean running;

    public StoriesProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setStoriesCount(int count) {
        destroy();
        removeAllViews();
        bars.clear();
        for (int i = 0; i < count; i++) {
            ProgressBar bar = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleHorizontal);
            bar.setMax(MAX);
            addView(bar, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            bars.add(bar);
        }
    }

    public void setStoryDuration(long duration) {
        storyDuration = duration;
    }

    public void setStoriesListener(StoriesListener listener) {
        storiesListener = listener;
    }

    public void startStories() {
        destroy();
        bars.get(0).setProgress(0);
        current = 0;
        resume();
    }

    public void pause() {
        if (!running) return;
        elapsed += SystemClock.uptimeMillis() - resumedAt;
        running = false;
        handler.removeCallbacks(tick);
    }

    public void resume() {
        if (running || current < 0) return;
        running = true;
        resumedAt = SystemClock.uptimeMillis();
        handler.post(tick);
    }

    public void destroy() {
        handler.removeCallbacks(tick);
        running = false;
        current = -1;
        elapsed = 0;
        for (ProgressBar bar : bars) bar.setProgress(0);
    }

    private void update() {
        long done = elapsed + SystemClock.uptimeMillis() - resumedAt;
        bars.get(current).setProgress((int) Math.min(MAX, done * MAX / Math.max(1, storyDuration)));
        if (done < storyDuration) {
            handler.postDelayed(tick, 16);
            return;
        }
        running = false;
        elapsed = 0;
        if (current == bars.size() - 1) {
            current = -1;
            if (storiesListener != null) storiesListener.onComplete();
            return;
        }
        current++;
        resume();
        if (storiesListener != null) storiesListener.onNext();
    }
}
