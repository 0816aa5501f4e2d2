// Stand-in for the maker's engine library list click callback
// (engine.app.listener.RecyclerViewClickListener).
package engine.app.listener;

import android.view.View;

public interface RecyclerViewClickListener {
    void onViewClicked(View view, int position);
}
