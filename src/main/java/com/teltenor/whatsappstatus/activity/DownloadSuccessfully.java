/*
 * Screen shown after a download that lets the user open the downloaded file or go back to the
 * list. The file path comes from the "_file_path" extra and is read in bindViews. The play button
 * opens that path in ImagePreview and closes this screen, while back-to-list returns RESULT_OK and
 * closes it. For ad-free users the ad views are hidden; otherwise a banner is loaded.
 */
package com.teltenor.whatsappstatus.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.teltenor.supdate.R;
import com.teltenor.whatsappstatus.helper.ActivityHelper;

import engine.app.premium.util.AdFreeStatus;

public class DownloadSuccessfully extends BaseActivity {
    @BindView(R.id.tv_download_completed)
    TextView download_completed_prompt;
    @BindView(R.id.ads_banner)
    LinearLayout ads_banner;
    @BindView(R.id.rl_play)
    RelativeLayout play;
    @BindView(R.id.iv_filetype_img)
    ImageView iv_filetype_img;

    @BindView(R.id.tv_filetype_text)
    TextView tv_filetype_text;

    @BindView(R.id.rl_download_completed_removeAds)
    RelativeLayout removeAds;
    @BindView(R.id.rl_back_to_list)
    RelativeLayout back_to_list;


    /**
     * Null when the intent has no "_file_path" extra; it is passed unchanged to
     * ImagePreview.start.
     */
    private String filePath;

    @Override
    public void bindViews() {
        ButterKnife.bind(this);
        new ActivityHelper(DownloadSuccessfully.this);
        Intent intent = getIntent();
        // bindViews runs from BaseActivity.onCreate after setContentView, so filePath is set
        // before any click listener can fire.
        filePath = intent.getStringExtra("_file_path");

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bindViews();

        if (AdFreeStatus.isAdFree(DownloadSuccessfully.this)) {
            ads_banner.setVisibility(View.GONE);
            removeAds.setVisibility(View.GONE);
        } else {
            loadBannerAd(ads_banner);
        }

        removeAds.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openRemoveAds();
            }
        });

        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openFile();
                // Closes without setting a result, unlike back_to_list, which returns RESULT_OK.
                finish();
            }
        });
        back_to_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK);
                finish();
            }
        });


    }

    private void openFile() {
        ImagePreview.start(DownloadSuccessfully.this, filePath, true);
    }


    @Override
    public int getLayoutResId() {
        return R.layout.activity_download_successfully;
    }
}
