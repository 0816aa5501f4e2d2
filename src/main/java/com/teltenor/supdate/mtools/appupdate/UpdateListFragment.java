/*
 * An activity that hosts one AppListFragment for the category in the "_data" extra and publishes
 * its no-result view through the static emptyView.
 */
package com.teltenor.supdate.mtools.appupdate;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.teltenor.supdate.R;

/**
 * Lists the category given in "_data" ("Update Found", "Downloaded Apps" or "System Apps") in an
 * AppListFragment. emptyView is the text AppListAdapter's search shows when nothing matches.
 */
public class UpdateListFragment extends AppCompatActivity {
    /**
     * The field is static, so it points at the view of the most recently created instance only.
     */
    public static View emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.update_list);
        emptyView = findViewById(R.id.no_result);
        // After recreation the FragmentManager restores the fragment it already had, so adding it
        // again would stack a second list.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.list_frame, AppListFragment.newInstance(getIntent().getStringExtra("_data"))).commit();
        }
    }
}
