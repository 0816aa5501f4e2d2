/*
 * Shows a prompt screen that hands a file to WhatsApp through an ACTION_SEND share intent. The
 * file comes either as one path under filePathKey or as a list of paths under videoFilePathKey,
 * and only the list's first entry is used. bindViews reads both extras, and onCreate calls it
 * after super.onCreate. The post button sends whichever extras were supplied and then closes the
 * screen, while cancel only closes it. When PurchasePreferences reports ads-free, the banner and
 * remove-ads button are hidden; otherwise a banner is loaded.
 */
package com.teltenor.whatsappstatus.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.teltenor.supdate.R;

import engine.app.billing.util.PurchasePreferences;

import java.io.File;
import java.util.ArrayList;

public class PostWA_Status extends BaseActivity {

    /**
     * Callers put a single file path string under this key.
     */
    public static String filePathKey = "_key_filepath";
    /**
     * Key for an ArrayList<String> of paths; postImgListStatus asks the content resolver for the
     * MIME type of the first entry instead of fixing it.
     */
    public static String videoFilePathKey = "_key_filepath_video";
    @BindView(R.id.ads_banner)
    LinearLayout ads_banner;
    @BindView(R.id.rl_post_status_cancel)
    RelativeLayout cancel;
    @BindView(R.id.tv_post_as_status_prompt)
    TextView post_as_status_prompt;
    @BindView(R.id.rl_post_status)
    RelativeLayout post_status;
    @BindView(R.id.rl_post_status_removeAds)
    RelativeLayout removeAds;
    /**
     * Null when the extra was absent; the click handler uses null to decide which share to run.
     */
    private String filePath;
    private ArrayList<String> filePathList = null;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_post_wa__status;
    }

    /**
     * The intent is limited to the com.whatsapp package, so if that app is missing startActivity
     * throws and a toast is shown instead.
     */
    private void postImgStatus(String filePath) {

        System.out.println("PostWA_Status.postImgStatus" + filePath);
        Uri fileUri = null;
        try {
            // The authority must match the one the FileProvider is declared with, or getUriForFile
            // throws. In that case the error is printed and fileUri stays null.
            fileUri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", new File(filePath));
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            Intent whatsappIntent = new Intent();
            whatsappIntent.setAction(Intent.ACTION_SEND);
            whatsappIntent.setPackage("com.whatsapp");
            // If URI creation failed, fileUri is null here and the intent is still sent, just
            // without a stream.
            whatsappIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
            whatsappIntent.setType("image/*");
            // Grants the receiving app temporary read access to the content URI, which it needs to
            // open a FileProvider file.
            whatsappIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(whatsappIntent);
        } catch (Exception e) {

            Toast.makeText(this, "No App found to handle action", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shares only the first path. A null list does nothing, and the list must hold at least one
     * entry because get(0) throws on an empty one.
     */
    private void postImgListStatus(ArrayList<String> fileList) {

        if (fileList != null) {
            Uri fileUri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", new File(fileList.get(0)));
            Intent whatsappIntent = new Intent();
            whatsappIntent.setAction(Intent.ACTION_SEND);
            whatsappIntent.setPackage("com.whatsapp");
            whatsappIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
            // FileProvider derives the type from the file extension, so a .mp4 path yields
            // video/mp4 rather than a fixed image type.
            whatsappIntent.setType(getContentResolver().getType(fileUri));
            whatsappIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            try {
                startActivity(whatsappIntent);
            } catch (Exception e) {
                Toast.makeText(this, "No App found to handle action", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void bindViews() {
        // The content view must already be set so the required views exist; otherwise the binder's
        // lookups throw.
        ButterKnife.bind(this);

        filePath = getIntent().getStringExtra(filePathKey);
        System.out.println("PostWA_Status.initialize" + filePath);
        filePathList = getIntent().getStringArrayListExtra(videoFilePathKey);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        bindViews();

        if (PurchasePreferences.isAdsFree(this)) {
            ads_banner.setVisibility(View.GONE);
            removeAds.setVisibility(View.GONE);
        } else {
            loadBannerAd(ads_banner);
        }

        post_status.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both branches run if both extras were set; finish follows at once because the
                // share is handled by the other app.
                if (filePathList != null)
                    postImgListStatus(filePathList);
                if (filePath != null)
                    postImgStatus(filePath);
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
