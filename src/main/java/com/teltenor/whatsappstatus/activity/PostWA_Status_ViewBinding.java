/*
 * Looks up the five views of PostWA_Status under the given root by id and stores them in its
 * fields. Each lookup throws if the view is missing or of the wrong class, naming the field from
 * its description string. unbind nulls those fields again and works only once.
 */
package com.teltenor.whatsappstatus.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.teltenor.supdate.R;

public class PostWA_Status_ViewBinding implements Unbinder {
    private PostWA_Status target;

    public PostWA_Status_ViewBinding(PostWA_Status target, View source) {
        this.target = target;
        target.post_as_status_prompt = Utils.findRequiredViewAsType(source, R.id.tv_post_as_status_prompt, "field 'post_as_status_prompt'", TextView.class);
        target.ads_banner = Utils.findRequiredViewAsType(source, R.id.ads_banner, "field 'ads_banner'", LinearLayout.class);
        target.post_status = Utils.findRequiredViewAsType(source, R.id.rl_post_status, "field 'post_status'", RelativeLayout.class);
        target.removeAds = Utils.findRequiredViewAsType(source, R.id.rl_post_status_removeAds, "field 'removeAds'", RelativeLayout.class);
        target.cancel = Utils.findRequiredViewAsType(source, R.id.rl_post_status_cancel, "field 'cancel'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        PostWA_Status target = this.target;
        // target serves as the bound flag: null means unbind already ran, so a second call fails
        // here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.post_as_status_prompt = null;
        target.ads_banner = null;
        target.post_status = null;
        target.removeAds = null;
        target.cancel = null;
    }
}
