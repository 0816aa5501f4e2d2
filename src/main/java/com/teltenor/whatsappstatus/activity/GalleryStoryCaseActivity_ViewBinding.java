/*
 * Looks up the views of the gallery story screen inside a given root view, stores them straight
 * into fifteen fields of GalleryStoryCaseActivity, and clears those same fields again on unbind.
 * The constructor must run after the activity's layout is in place, because each lookup is
 * required and fails when its id is absent. unbind is meant to run once, at teardown, and a second
 * call throws.
 */
package com.teltenor.whatsappstatus.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allenxuan.xuanyihuang.xuanimageview.XuanImageView;
import com.teltenor.supdate.R;

import jp.shts.android.storiesprogressview.StoriesProgressView;

public class GalleryStoryCaseActivity_ViewBinding implements Unbinder {
    /**
     * Holds the activity whose fields were filled, and is null once unbind has run; that null is
     * how a repeated unbind is detected.
     */
    private GalleryStoryCaseActivity target;

    public GalleryStoryCaseActivity_ViewBinding(GalleryStoryCaseActivity galleryStoryCaseActivity, View view) {
        this.target = galleryStoryCaseActivity;
        // Each findRequiredViewAsType call throws IllegalStateException naming the quoted field
        // when the id is missing or the view is not of the given class. A layout change that drops
        // or retypes one of these views therefore fails here at bind time rather than later.
        galleryStoryCaseActivity.spv = Utils.findRequiredViewAsType(view, R.id.stories, "field 'spv'", StoriesProgressView.class);
        galleryStoryCaseActivity.image = Utils.findRequiredViewAsType(view, R.id.image, "field 'image'", XuanImageView.class);
        // skip and reverse are fetched as plain View with no cast, so their ids may point at any
        // view type.
        galleryStoryCaseActivity.skip = Utils.findRequiredView(view, R.id.skip, "field 'skip'");
        galleryStoryCaseActivity.date = Utils.findRequiredViewAsType(view, R.id.date, "field 'date'", TextView.class);
        galleryStoryCaseActivity.reverse = Utils.findRequiredView(view, R.id.reverse, "field 'reverse'");
        galleryStoryCaseActivity.videoViews = Utils.findRequiredViewAsType(view, R.id.videoView, "field 'videoViews'", VideoView.class);
        galleryStoryCaseActivity.fab_save = Utils.findRequiredViewAsType(view, R.id.fab_save, "field 'fab_save'", LinearLayout.class);
        galleryStoryCaseActivity.fab_share = Utils.findRequiredViewAsType(view, R.id.fab_share, "field 'fab_share'", LinearLayout.class);
        galleryStoryCaseActivity.fab_story = Utils.findRequiredViewAsType(view, R.id.fab_story, "field 'fab_story'", LinearLayout.class);
        galleryStoryCaseActivity.privious = Utils.findRequiredViewAsType(view, R.id.privious, "field 'privious'", ImageView.class);
        galleryStoryCaseActivity.next = Utils.findRequiredViewAsType(view, R.id.next, "field 'next'", ImageView.class);
        galleryStoryCaseActivity.btnsaved = Utils.findRequiredViewAsType(view, R.id.btnsaved, "field 'btnsaved'", Button.class);
        galleryStoryCaseActivity.rl_toplayout = Utils.findRequiredViewAsType(view, R.id.rl_toplayout, "field 'rl_toplayout'", RelativeLayout.class);
        galleryStoryCaseActivity.ll_parent = Utils.findRequiredViewAsType(view, R.id.ll_parent, "field 'll_parent'", RelativeLayout.class);
        galleryStoryCaseActivity.adsbanner = Utils.findRequiredViewAsType(view, R.id.adsbanner, "field 'adsbanner'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        GalleryStoryCaseActivity galleryStoryCaseActivity = this.target;
        if (galleryStoryCaseActivity != null) {
            // Clearing target before the fields means a second unbind finds null and reaches the
            // throw below.
            this.target = null;
            // Nulling every field drops the activity's references to the view tree so the views
            // can be collected after teardown; any code that touches these fields after unbind
            // will see null.
            galleryStoryCaseActivity.spv = null;
            galleryStoryCaseActivity.image = null;
            galleryStoryCaseActivity.skip = null;
            galleryStoryCaseActivity.date = null;
            galleryStoryCaseActivity.reverse = null;
            galleryStoryCaseActivity.videoViews = null;
            galleryStoryCaseActivity.fab_save = null;
            galleryStoryCaseActivity.fab_share = null;
            galleryStoryCaseActivity.fab_story = null;
            galleryStoryCaseActivity.privious = null;
            galleryStoryCaseActivity.next = null;
            galleryStoryCaseActivity.btnsaved = null;
            galleryStoryCaseActivity.rl_toplayout = null;
            galleryStoryCaseActivity.ll_parent = null;
            galleryStoryCaseActivity.adsbanner = null;
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}
