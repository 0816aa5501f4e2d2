/*
 * Shows one image file full screen from a path passed in the launching Intent, and offers delete,
 * download, share and set-as-status actions on it. Callers open it through start or
 * startForResult, which put the path and a gallery flag into extras. bindViews reads them, picks
 * which of the delete and download buttons to show, and loads the image with Picasso. Deletion,
 * from the dialog or from a result with request code 600, removes the MediaStore entry and the
 * file, reports RESULT_OK and closes the screen. Click wiring is done by ImagePreview_ViewBinding,
 * which calls the package-private handlers here.
 */
package com.teltenor.whatsappstatus.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.allenxuan.xuanyihuang.xuanimageview.XuanImageView;
import com.squareup.picasso.Picasso;
import com.teltenor.supdate.R;
import com.teltenor.whatsappstatus.helper.MediaStoreHelper;

import engine.app.analytics.AnalyticsTracker;

import java.io.File;
import java.util.ArrayList;

public class ImagePreview extends BaseActivity {
    /**
     * Because it is static it is shared by every instance: whichever ImagePreview resumes next
     * while it is true clears it and closes itself.
     */
    public static boolean finishOnResume;
    @BindView(R.id.adsbanner)
    LinearLayout adsbanner;
    @BindView(R.id.del_option)
    RelativeLayout del_option;
    @BindView(R.id.delete)
    ImageView delete;
    @BindView(R.id.download)
    ImageView download;
    private String filePath;
    @BindView(R.id.image)
    XuanImageView image;
    /**
     * Decides which action button shows; it stays false unless the launching extras set it.
     */
    private boolean isVideoGallery = false;
    private Unbinder unbinder;

    /**
     * The MediaStore entry is removed before the file itself. RESULT_OK tells a caller started
     * through startForResult that the file is gone.
     */
    private void showDeleteDialog(final String path) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.delete_image));
        builder.setMessage(getResources().getString(R.string.photo_delete_msg)).setPositiveButton(getResources().getString(R.string.yes), (dialogInterface, i) -> {
            File file = new File(path);
            MediaStoreHelper.deleteFileFromMediaStore(getContentResolver(), new File(path));
            file.delete();
            setResult(RESULT_OK);
            finish();
            Toast.makeText(ImagePreview.this, getResources().getString(R.string.image_delete), Toast.LENGTH_SHORT).show();
        }).setNegativeButton(getResources().getString(R.string.no), (dialogInterface, i) -> dialogInterface.cancel());
        builder.create().show();
    }

    public static void start(Activity activity, String filePath, boolean isVideoGallery) {
        Intent intent = new Intent(activity, ImagePreview.class);
        intent.putExtra("fileuri", filePath);
        intent.putExtra("boolean_videogallery", isVideoGallery);
        activity.startActivity(intent);
    }

    /**
     * Takes the same extras as start, but launches with request code 1990 so the caller gets
     * RESULT_OK back after a delete.
     */
    public static void startForResult(Activity activity, String filePath, boolean isVideoGallery) {
        Intent intent = new Intent(activity, ImagePreview.class);
        intent.putExtra("fileuri", filePath);
        intent.putExtra("boolean_videogallery", isVideoGallery);
        activity.startActivityForResult(intent, 1990);
    }

    @Override
    public void bindViews() {
        // Must run before any view field is used; the returned Unbinder is kept so onDestroy can
        // release the views.
        this.unbinder = ButterKnife.bind(this);
        this.image.setDoubleTapScaleRunnableDelay(6000);
        Intent intent = getIntent();
        if (intent != null) {
            this.filePath = intent.getStringExtra("fileuri");
            this.isVideoGallery = intent.getExtras().getBoolean("boolean_videogallery");
        }
        // Example: start(activity, path, true) shows delete and hides download, and false does the
        // reverse, so exactly one of the two is visible.
        if (this.isVideoGallery) {
            this.delete.setVisibility(View.VISIBLE);
            this.download.setVisibility(View.GONE);
        } else {
            this.delete.setVisibility(View.GONE);
            this.download.setVisibility(View.VISIBLE);
        }
        // With no path nothing is loaded and the image view stays empty.
        if (this.filePath != null) {
            Picasso.get().load(new File(this.filePath)).into(this.image);
            if (this.filePath != null) {
                Picasso.get().load(new File(this.filePath)).into(this.image);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only the pair requestCode 600 and RESULT_OK triggers the delete; any other result is
        // ignored after the super call.
        if (requestCode == 600 && resultCode == RESULT_OK) {
            File file = new File(this.filePath);
            MediaStoreHelper.deleteFileFromMediaStore(getContentResolver(), new File(this.filePath));
            file.delete();
            setResult(RESULT_OK);
            finish();
            Toast.makeText(this, getResources().getString(R.string.image_delete), Toast.LENGTH_SHORT).show();
        }
    }

    @OnClick
    public void onBackClick(View view) {
        finish();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Relies on adsbanner being bound by the time super.onCreate returns; if it were still
        // null, this line would throw NullPointerException.
        this.adsbanner.addView(getAdView());
    }

    @OnClick
    void onDelete(View view) {
        AnalyticsTracker.trackEvent(getApplicationContext(), "Wa_Status_Imagepreview_Delete");
        new Bundle().putInt("StatusDeleteImage", view.getId());
        showDeleteDialog(this.filePath);
    }

    @Override
    protected void onDestroy() {
        // unbinder is null if bindViews never ran; the views are released before super.onDestroy.
        if (this.unbinder != null) {
            this.unbinder.unbind();
        }
        super.onDestroy();
    }

    @OnClick
    void onDownload(View view) {
        Bundle bundle = new Bundle();
        bundle.putInt("StatusDownloadsImage", view.getId());
        Intent intent = new Intent(this, AttachmentDownload.class);
        intent.putExtra("className", "ImagePreview");
        intent.putExtra("fileUriImage", this.filePath);
        ArrayList<String> arrayList = new ArrayList<>();
        // The download screen receives the single path in fileUriImage and a one-item list holding
        // the literal NA in fileUriImageList.
        arrayList.add("NA");
        intent.putStringArrayListExtra("fileUriImageList", arrayList);
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is reset before finish so that only this one resume acts on it.
        if (finishOnResume) {
            finishOnResume = false;
            finish();
        }
    }

    @OnClick
    void onSetAsStatus(View view) {
        AnalyticsTracker.trackEvent(getApplicationContext(), "Wa_Status_Imagepreview_Status");
        Intent intent = new Intent(this, PostWA_Status.class);
        intent.putExtra(PostWA_Status.filePathKey, this.filePath);
        startActivity(intent);
    }

    @OnClick
    void onShareClick(View view) {
        AnalyticsTracker.trackEvent(getApplicationContext(), "Wa_Status_Imagepreview_Share");
        new Bundle().putInt("StatusShareImage", view.getId());
        // getUriForFile builds a content URI under the authority formed from the package name plus
        // .provider. That authority must match a FileProvider declared for the app, and the file
        // must lie under one of its configured paths, or the call throws IllegalArgumentException.
        FileViewActivity.shareImage(this, FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", new File(this.filePath)));
    }

    @Override
    public int getLayoutResId() {
        return R.layout.image_preview;
    }
}
