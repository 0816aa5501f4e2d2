/*
 * Reuses GalleryStoryCaseActivity's viewer but supplies the story_show_case layout through
 * getLayoutResId, and its back arrow finishes the activity.
 */
package com.teltenor.whatsappstatus.activity;

import android.os.Bundle;
import android.widget.ImageView;

import com.teltenor.supdate.R;

/**
 * The story viewer that the status grid opens: GalleryStoryCaseActivity with a back arrow.
 */
public class StoryShowCaseActivity extends GalleryStoryCaseActivity {
    ImageView back;

    @Override
    public int getLayoutResId() {
        super.getLayoutResId();
        return R.layout.story_show_case;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        back.setOnClickListener(v -> finish());
    }
}
