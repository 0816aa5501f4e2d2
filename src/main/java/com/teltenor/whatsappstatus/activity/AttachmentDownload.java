/*
 * Offers to copy one or more media files into a Media folder on external storage. onCreate reads
 * the calling screen's name, a single file path and a list of paths from the intent. The save
 * button's action depends on that name: "ImagePreview" copies the single file,
 * "GalleryAdapterWhats" copies each listed file, and "VideoActivity" only returns RESULT_OK; every
 * case then closes the screen. Cancel closes it and remove-ads opens the ad-removal prompt; for
 * ad-free users both ad views are hidden.
 */
package com.teltenor.whatsappstatus.activity;

import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.teltenor.supdate.R;
import com.teltenor.whatsappstatus.helper.ActivityHelper;

import engine.app.premium.util.AdFreeStatus;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;

public class AttachmentDownload extends BaseActivity {
    @BindView(R.id.ads_banner)
    LinearLayout ads_banner;
    @BindView(R.id.attachment_download_save)
    RelativeLayout saveToGallery;
    @BindView(R.id.attachment_download_removeAds)
    RelativeLayout removeAds;
    @BindView(R.id.tv_attachmentdownload_save)
    TextView saveGallery;
    @BindView(R.id.attachment_download_cancel)
    RelativeLayout cancel;
    private String className;
    /**
     * Used only by the "GalleryAdapterWhats" case, while fileUri is used only by the
     * "ImagePreview" case.
     */
    private ArrayList<String> fileUriList;
    private String fileUri;

    @Override
    public void bindViews() {
        ButterKnife.bind(this);
        new ActivityHelper(AttachmentDownload.this);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_attachment_download;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bindViews();
        getIntent().getStringExtra("copypath");
        className = getIntent().getStringExtra("className");
        fileUri = getIntent().getStringExtra("fileUriImage");
        fileUriList = getIntent().getStringArrayListExtra("fileUriImageList");

        if (AdFreeStatus.isAdFree(AttachmentDownload.this)) {
            ads_banner.setVisibility(View.GONE);
            removeAds.setVisibility(View.GONE);
        } else {
            loadBannerAd(ads_banner);
        }
        saveToGallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // className must be present, since equalsIgnoreCase is called on it directly; case
                // is ignored in all three comparisons.
                if (className.equalsIgnoreCase("ImagePreview")) {
                    // FilenameUtils.getName keeps only the last path segment, so "/a/b/pic.jpg" is
                    // saved as "pic.jpg" in the Media folder; java.io.File collapses the double
                    // slash into one.
                    File target = new File(Environment.getExternalStorageDirectory() + "/SoftwareUpdate//Media/", FilenameUtils.getName(fileUri));
                    File file = new File(fileUri);
                    try {
                        // copyFile creates the Media directory when it does not exist yet and
                        // overwrites a file of the same name already there.
                        FileUtils.copyFile(file, target);
                        showToast(getResources().getString(R.string.saved_to_gallery));
                    } catch (IOException e) {
                        e.printStackTrace();
                        showToast(getResources().getString(R.string.download_fail));
                    }

                } else if (className.equalsIgnoreCase("VideoActivity")) {
                    // Nothing is copied here; RESULT_OK only tells the activity that started this
                    // one that the user confirmed.
                    setResult(RESULT_OK);

                } else if (className.equalsIgnoreCase("GalleryAdapterWhats")) {
                    // A failed copy shows the failure toast and the loop moves on to the next
                    // file. The saved toast below shows only if every copy succeeded.
                    boolean copied = true;
                    for (int k = 0; k < fileUriList.size(); k++) {
                        File file = new File(fileUriList.get(k));
                        // Targets are named by file name alone, so two listed files with the same
                        // name end up as one file, the later copy replacing the earlier.
                        File target = new File(Environment.getExternalStorageDirectory() + "/SoftwareUpdate//Media/", file.getName());
                        try {

                            FileUtils.copyFile(file, target);
                        } catch (IOException e) {
                            e.printStackTrace();
                            copied = false;
                            showToast(getResources().getString(R.string.download_fail));
                        }

                    }
                    if (copied) showToast(getResources().getString(R.string.saved_to_gallery));
                }
                // Runs for every className, including one that matches no branch, which closes the
                // screen with no result set.
                finish();
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
