/*
 * Shows a prompt after a video ends and reports the choice through the activity result: watch
 * again finishes with RESULT_OK and back to list finishes with RESULT_CANCELED. Leaving with the
 * back key sets no result here, so the caller gets the default RESULT_CANCELED. Ads-free users see
 * neither the banner nor the remove-ads option. Other users get a banner loaded into ads_banner.
 */
package com.teltenor.whatsappstatus.helper;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.teltenor.supdate.R;
import com.teltenor.whatsappstatus.activity.BaseActivity;

import engine.app.billing.util.PremiumStatus;

public class ShowAdsVideoReplayDialog extends BaseActivity {
    /**
     * ButterKnife fills each field with the view of the given id, and each field stays null until
     * bindViews runs.
     */
    @BindView(R.id.tv_video_completed)
    TextView video_completed_prompt;
    @BindView(R.id.rl_watch_again)
    RelativeLayout watch_again;
    @BindView(R.id.rl_video_completed_removeAds)
    RelativeLayout removeAds;
    @BindView(R.id.rl_back_to_list)
    RelativeLayout back_to_list;
    @BindView(R.id.ads_banner)
    LinearLayout ads_banner;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_video_completed_prompt;
    }

    @Override
    public void bindViews() {
        ButterKnife.bind(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This call must come before any field below is used, since the fields are null until
        // bound.
        bindViews();


        // The ads-free status is checked once, when the screen is created.
        if (PremiumStatus.isAdsFree(ShowAdsVideoReplayDialog.this)) {
            ads_banner.setVisibility(View.GONE);
            removeAds.setVisibility(View.GONE);
        } else {
            loadBannerAd(ads_banner);
        }

        watch_again.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(Activity.RESULT_OK);
                finish();
            }
        });

        back_to_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(Activity.RESULT_CANCELED);
                finish();
            }
        });

        removeAds.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openRemoveAds();
            }
        });
    }

}
