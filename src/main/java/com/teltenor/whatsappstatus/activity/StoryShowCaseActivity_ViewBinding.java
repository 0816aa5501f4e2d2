/*
 * Binds StoryShowCaseActivity's views by id from a root view into the activity's fields and clears
 * them again on unbind. Each Utils.findRequiredViewAsType call throws IllegalStateException when
 * the id is absent or the class differs, and the message names the field from its description
 * string. skip and reverse use findRequiredView, so the layout may use any View type for them.
 * unbind works only once, because it nulls target before clearing the fields.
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

public class StoryShowCaseActivity_ViewBinding implements Unbinder {
    private StoryShowCaseActivity target;

    public StoryShowCaseActivity_ViewBinding(StoryShowCaseActivity target, View source) {
        this.target = target;

        // The story progress bar comes from the StoriesProgressView library, so the layout must
        // declare that class under R.id.stories.
        target.spv = Utils.findRequiredViewAsType(source, R.id.stories, "field 'spv'", StoriesProgressView.class);
        // The layout's image view must be a XuanImageView.
        target.image = Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", XuanImageView.class);
        target.skip = Utils.findRequiredView(source, R.id.skip, "field 'skip'");
        target.date = Utils.findRequiredViewAsType(source, R.id.date, "field 'date'", TextView.class);
        target.reverse = Utils.findRequiredView(source, R.id.reverse, "field 'reverse'");
        // The field videoViews is filled from id videoView; the description string carries the
        // field name so a failure points at the field.
        target.videoViews = Utils.findRequiredViewAsType(source, R.id.videoView, "field 'videoViews'", VideoView.class);
        target.fab_save = Utils.findRequiredViewAsType(source, R.id.fab_save, "field 'fab_save'", LinearLayout.class);
        target.fab_share = Utils.findRequiredViewAsType(source, R.id.fab_share, "field 'fab_share'", LinearLayout.class);
        target.fab_story = Utils.findRequiredViewAsType(source, R.id.fab_story, "field 'fab_story'", LinearLayout.class);
        // privious is matched to the id of the same spelling; changing either the id or the field
        // breaks this line.
        target.privious = Utils.findRequiredViewAsType(source, R.id.privious, "field 'privious'", ImageView.class);
        target.next = Utils.findRequiredViewAsType(source, R.id.next, "field 'next'", ImageView.class);
        target.btnsaved = Utils.findRequiredViewAsType(source, R.id.btnsaved, "field 'btnsaved'", Button.class);
        target.rl_toplayout = Utils.findRequiredViewAsType(source, R.id.rl_toplayout, "field 'rl_toplayout'", RelativeLayout.class);
        // The layout must use a RelativeLayout here, since that is the class requested for
        // ll_parent.
        target.ll_parent = Utils.findRequiredViewAsType(source, R.id.ll_parent, "field 'll_parent'", RelativeLayout.class);
        target.adsbanner = Utils.findRequiredViewAsType(source, R.id.adsbanner, "field 'adsbanner'", LinearLayout.class);
        // The field back is bound from id iv_back, so field and id names need not match.
        target.back = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'back'", ImageView.class);
    }

    @Override
    public void unbind() {
        StoryShowCaseActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target before the fields makes a repeat unbind fail fast instead of nulling the
        // fields again.
        this.target = null;

        // Releasing the view references lets the view tree be collected while the activity object
        // lives on. Every field set in the constructor is nulled here, so a field added there
        // needs a line here too.
        target.spv = null;
        target.image = null;
        target.skip = null;
        target.date = null;
        target.reverse = null;
        target.videoViews = null;
        target.fab_save = null;
        target.fab_share = null;
        target.fab_story = null;
        target.privious = null;
        target.next = null;
        target.btnsaved = null;
        target.rl_toplayout = null;
        target.ll_parent = null;
        target.adsbanner = null;
        target.back = null;
    }
}
