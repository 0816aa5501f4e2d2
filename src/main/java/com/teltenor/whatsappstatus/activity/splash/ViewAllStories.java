/*
 * Shows recent status files in a three-column grid. onCreate binds the views and starts
 * RecentFilesTask with this activity as its FileListCallback. onFilesSelected then either attaches
 * a GalleryAdapter or, for a null or empty list, shows the no-status text.
 */
package com.teltenor.whatsappstatus.activity.splash;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.teltenor.supdate.R;
import com.teltenor.whatsappstatus.activity.BaseActivityDeprecated;
import com.teltenor.whatsappstatus.helper.RecentFilesTask;

import app.status.gallery.GalleryAdapter;
import app.status.listener.FileListCallback;

import java.io.File;
import java.util.ArrayList;

public class ViewAllStories extends BaseActivityDeprecated implements FileListCallback {


    @BindView(R.id.all_post)
    RecyclerView recyclerView;

    @BindView(R.id.tv_no_status)
    TextView tv_no_status;

    @Override
    public void onFilesSelected(ArrayList<File> files) {
        if(files!=null && files.size()>0) {
            GalleryAdapter adapter = new GalleryAdapter(this, files);
            GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(adapter);
        }else{
            tv_no_status.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_all_stories);

        // Binding comes before the task starts because the callback writes to recyclerView and
        // tv_no_status.
        ButterKnife.bind(this);
        new RecentFilesTask(this).start();

    }

}
