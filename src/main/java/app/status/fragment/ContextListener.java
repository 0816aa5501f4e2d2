package app.status.fragment;

import android.content.Context;

/**
 * Interface to handle context availability.
 */
public interface ContextListener {
    /**
     * Called with a Context once one is available to use.
     */
    void onContextAvailable(Context context);
}
