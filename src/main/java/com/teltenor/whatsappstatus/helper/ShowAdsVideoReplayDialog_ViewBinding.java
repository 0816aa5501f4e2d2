/*
 * Connects the five view fields of ShowAdsVideoReplayDialog to views found by id under a root
 * view, and clears them again. The constructor fills each field with Utils.findRequiredViewAsType,
 * which throws when a view is missing or has another type. unbind sets the fields back to null and
 * may be called only once.
 */
package com.teltenor.whatsappstatus.helper;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.teltenor.supdate.R;

public class ShowAdsVideoReplayDialog_ViewBinding implements Unbinder {
    private ShowAdsVideoReplayDialog target;

    public ShowAdsVideoReplayDialog_ViewBinding(ShowAdsVideoReplayDialog target, View view) {
        this.target = target;

        // The quoted field names are used only in the error message when a lookup fails.
        target.video_completed_prompt = Utils.findRequiredViewAsType(view, R.id.tv_video_completed, "field 'video_completed_prompt'", TextView.class);
        target.ads_banner = Utils.findRequiredViewAsType(view, R.id.ads_banner, "field 'ads_banner'", LinearLayout.class);

        target.watch_again = Utils.findRequiredViewAsType(view, R.id.rl_watch_again, "field 'watch_again'", RelativeLayout.class);
        target.removeAds = Utils.findRequiredViewAsType(view, R.id.rl_video_completed_removeAds, "field 'removeAds'", RelativeLayout.class);
        target.back_to_list = Utils.findRequiredViewAsType(view, R.id.rl_back_to_list, "field 'back_to_list'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        ShowAdsVideoReplayDialog target = this.target;
        // A second unbind finds target already null and throws, so each binding is undone only
        // once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.video_completed_prompt = null;
        target.ads_banner = null;

        target.watch_again = null;
        target.removeAds = null;
        target.back_to_list = null;
    }
}
