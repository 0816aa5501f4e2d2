/*
 * Shows a list of permission names passed in by the caller and closes when the user taps the OK
 * button or the outer layout. The caller puts the names under "permissionList" as a serializable
 * ArrayList of strings. They go straight to PermissionAdapter, which the vertical RecyclerView
 * draws.
 */
package com.teltenor.supdate.mtools.appupdate;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.teltenor.supdate.R;
import com.teltenor.supdate.mtools.appupdate.util.PermissionAdapter;

import java.util.ArrayList;

public class PermissionPromptActivity extends AppCompatActivity {
    private LinearLayout adsBannerLayout;
    Button okButton;
    private RelativeLayout parentLayout;
    PermissionAdapter adapter;
    private RecyclerView.LayoutManager layoutManager;
    RecyclerView recyclerView;
    TextView titleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permission_prompt);
        // The extra is cast without a type check. An extra of another type throws
        // ClassCastException here, and a missing extra hands null to the adapter.
        @SuppressWarnings("unchecked") ArrayList<String> permissions =
                (ArrayList<String>) getIntent().getSerializableExtra("permissionList");
        titleView = findViewById(R.id.title);
        recyclerView = findViewById(R.id.recycler_view);
        // LinearLayoutManager with no orientation given lays the rows out vertically.
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new PermissionAdapter(this, permissions);
        recyclerView.setAdapter(adapter);
        parentLayout = findViewById(R.id.parent_layout);
        adsBannerLayout = findViewById(R.id.adsbanner);

        okButton = findViewById(R.id.ok_btn);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Tapping the outer layout also closes the prompt, like a dialog dismissed by an outside
        // touch.
        parentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
