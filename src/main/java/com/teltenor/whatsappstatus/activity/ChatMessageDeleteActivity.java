/*
 * Confirmation screen for deleting chat items or a file; it deletes nothing itself. The prompt
 * text depends on the "file_type" extra: only "conversation" shows the selected count, and every
 * other value gets a text ending in the permanently string. Confirming returns RESULT_OK to the
 * activity that started this one, cancel closes with no result, and remove-ads opens the
 * ad-removal prompt. For ad-free users the ad views are hidden.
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

import com.google.gson.Gson;
import com.teltenor.supdate.R;

import engine.app.premium.util.AdFreeStatus;

public class ChatMessageDeleteActivity extends BaseActivity {

    @BindView(R.id.tv_chat_message_delete)
    TextView chatItemDelete;
    @BindView(R.id.ads_banner)
    LinearLayout ads_banner;
    @BindView(R.id.chat_message_yes_delete)
    RelativeLayout yesDelete;
    @BindView(R.id.chat_message_removeAds)
    RelativeLayout removeAds;
    @BindView(R.id.chat_message_cancel)
    RelativeLayout cancel;
    /**
     * Shown only for the "conversation" type; it is 0 when the intent has no "count" extra.
     */
    private int count=0;
    private String fileType;
    private Unbinder unbinder;




    @Override
    public void bindViews() {
        unbinder = ButterKnife.bind(this);
        new Gson();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_chat_message_delete;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bindViews();
         fileType=getIntent().getStringExtra("file_type");
         getIntent().getStringExtra("username");
         count=getIntent().getIntExtra("count",0);


         // fileType must be present, as equalsIgnoreCase is called on it directly. With count 2
         // the text reads as the prompt string, " 2 ", then the selected-item string.
         if(fileType.equalsIgnoreCase("conversation")) {
             chatItemDelete.setText(getResources().getString(R.string.chat_item_deleteprompt_msg) + " " + count + " " + getResources().getString(R.string.selected_item));
         }
         else if(fileType.equalsIgnoreCase("videoActivity")){
             chatItemDelete.setText(getResources().getString(R.string.chat_item_deleteprompt_msg)+" " + getResources().getString(R.string.permanently));

         }
         else {
             chatItemDelete.setText(getResources().getString(R.string.chat_item_deleteprompt_msg)+" " + getResources().getString(R.string.permanently));
         }


        if (AdFreeStatus.isAdFree(ChatMessageDeleteActivity.this)) {
            ads_banner.setVisibility(View.GONE);
            removeAds.setVisibility(View.GONE);
        } else {
            loadBannerAd(ads_banner);
        }

        yesDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // The result is the only signal of confirmation, since this screen deletes nothing
               // itself.
               setResult(RESULT_OK);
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
        // Clears the bound view fields; the null check skips unbinding when no binding was stored.
        if (unbinder != null) {
            unbinder.unbind();
        }
    }


}
