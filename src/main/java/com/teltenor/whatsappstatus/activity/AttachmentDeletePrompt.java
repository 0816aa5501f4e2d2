/*
 * Asks the user to confirm deleting a number of selected media items and, on confirmation, removes
 * their files from storage. onCreate reads the count, the calling screen's name and the selected
 * values from the intent, then loads the item list into either mediaList or savedMediaList
 * depending on that name. The confirm button runs the matching delete method, shows a toast, posts
 * a TimestampHolder event on the default EventBus and closes the screen; cancel only closes it.
 * For ad-free users the banner and the remove-ads button are hidden; otherwise a banner is loaded.
 */
package com.teltenor.whatsappstatus.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.teltenor.supdate.R;
import com.teltenor.whatsappstatus.activity.storage.StorageHelper;
import com.teltenor.whatsappstatus.helper.MediaItem;
import com.teltenor.whatsappstatus.helper.TimestampHolder;

import engine.app.premium.util.AdFreeStatus;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AttachmentDeletePrompt extends BaseActivity {

    private Unbinder unbinder;
    @BindView(R.id.tv_attachment_delete)
    TextView attachmentDelete;
    @BindView(R.id.ads_banner)
    LinearLayout ads_banner;
    @BindView(R.id.attachment_yes_delete)
    RelativeLayout yesDelete;
    @BindView(R.id.attachment_removeAds)
    RelativeLayout removeAds;
    @BindView(R.id.attachment_cancel)
    RelativeLayout cancel;
    /**
     * Number shown in the prompt text; it is 0 when the intent has no "count" extra.
     */
    private int count=0;
    private String className;
    /**
     * Filled only when className is "MediaFragment"; in every other case the same extra goes into
     * savedMediaList and this stays null.
     */
    private List<MediaItem> mediaList;
    private List<MediaItem> savedMediaList;
    /**
     * Values that deleteMediaFiles compares with each MediaItem's getAuthor() to decide which
     * items to delete.
     */
    private ArrayList<String> selectedMedia;


    @Override
    public void bindViews() {
        unbinder = ButterKnife.bind(this);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_attachment_delete_prompt;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bindViews();
        count=getIntent().getIntExtra("count",0);
        className=getIntent().getStringExtra("classname");
        selectedMedia=getIntent().getStringArrayListExtra("mSelectedMedia");


        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // className must be present, because equalsIgnoreCase is called on it directly; a
            // missing "classname" extra throws here. Case is ignored, so "mediafragment" also
            // matches.
            if(className.equalsIgnoreCase("MediaFragment")){
                mediaList= bundle.getParcelableArrayList("mediaDat_list");
            }
            else {
                savedMediaList= bundle.getParcelableArrayList("mediaDat_list");
            }
        }

        // With count 3 the text reads as the prompt string, then " 3 ", then the selected-item
        // string.
        attachmentDelete.setText(getResources().getString(R.string.chat_item_deleteprompt_msg)+" "+count+" "+getResources().getString(R.string.selected_item));

        if (AdFreeStatus.isAdFree(AttachmentDeletePrompt.this)) {
            ads_banner.setVisibility(View.GONE);
            removeAds.setVisibility(View.GONE);
        } else {
            loadBannerAd(ads_banner);
        }

        yesDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(className.equalsIgnoreCase("MediaFragment"))
                {
                    deleteMediaFiles();
                }
                else {
                    deleteSavedStatusFiles();
                }

                showToast("Deleted");
                // Posted only after the delete method has returned, so subscribers react once the
                // files are already gone.
                EventBus.getDefault().post(new TimestampHolder(9897L));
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (unbinder != null) {
            unbinder.unbind();
        }
    }


    // Delete Media Files

    private void deleteMediaFiles() {
        // Delete the selected files and drop them from the list
        ArrayList<MediaItem> tempTodelete = new ArrayList<>(mediaList);
        // Loops over a copy because calling mediaList.remove while iterating mediaList itself
        // would throw ConcurrentModificationException.
        for (MediaItem mediaItem : tempTodelete) {
            if (selectedMedia.contains(mediaItem.getAuthor())) {
                // The file removed is the path from getDisplayName(); no result of the delete is
                // checked before the item is dropped from mediaList.
                StorageHelper.deleteRecursive(new File(mediaItem.getDisplayName()));
                mediaList.remove(mediaItem);
            }
        }

    }

    private void deleteSavedStatusFiles() {
        // Delete the files
        try {
            // Deletes the file of every item in savedMediaList without consulting selectedMedia.
            // File.delete returns false instead of throwing when it cannot delete, and that value
            // is ignored, so a missing file is passed over silently.
            for (int i = 0; i < savedMediaList.size(); i++) {
                new File(savedMediaList.get(i).getDisplayName()).delete();
            }
        } catch (Exception e) {
            System.out.println("AttachmentDeletePrompt.deleteItemForSavedStatus Exception : " + e);
        }
    }
}
