/*
 * Binds the ImagePreview image, container and ad views, and attaches debounced click listeners
 * that forward the download, delete, back, share and set-as-status taps to the activity's
 * handlers. The constructor both fills the activity's fields and keeps its own references to the
 * five clicked views, because unbind needs them to remove the listeners after the activity's
 * fields are nulled. unbind must be called once; a second call throws.
 */
package com.teltenor.whatsappstatus.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.allenxuan.xuanyihuang.xuanimageview.XuanImageView;
import com.teltenor.supdate.R;

public class ImagePreview_ViewBinding implements Unbinder {
    /**
     * These five view fields exist so unbind can detach their listeners; back, share and
     * set-as-status have no matching field on the activity.
     */
    private View backView;
    private View deleteView;
    private View downloadView;
    private ImagePreview target;
    private View shareView;
    private View setAsStatusView;

    public ImagePreview_ViewBinding(ImagePreview imagePreview, View view) {
        this.target = imagePreview;

        imagePreview.image = Utils.findRequiredViewAsType(view, R.id.image, "field 'image'", XuanImageView.class);
        imagePreview.del_option = Utils.findRequiredViewAsType(view, com.teltenor.supdate.R.id.del_option, "field 'del_option'", RelativeLayout.class);
        imagePreview.adsbanner = Utils.findRequiredViewAsType(view, com.teltenor.supdate.R.id.adsbanner, "field 'adsbanner'", LinearLayout.class);


        // download and delete are both a field and a click target, so each view is found once,
        // cast for the field, and the same instance gets the listener.
        View view2 = Utils.findRequiredView(view, com.teltenor.supdate.R.id.download, "field 'download' and method 'onDownload'");
        imagePreview.download = Utils.castView(view2, com.teltenor.supdate.R.id.download, "field 'download'", ImageView.class);
        this.downloadView = view2;
        // DebouncingOnClickListener drops further clicks that arrive before the current one has
        // been handled, so a quick double tap does not open two download screens.
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                imagePreview.onDownload(view);
            }
        });


        View view3 = Utils.findRequiredView(view, com.teltenor.supdate.R.id.delete, "field 'delete' and method 'onDelete'");
        imagePreview.delete = Utils.castView(view3, com.teltenor.supdate.R.id.delete, "field 'delete'", ImageView.class);
        this.deleteView = view3;
        view3.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                imagePreview.onDelete(view);
            }
        });


        // A missing pri_back, share or set_as_status id throws at construction, even though no
        // activity field holds these views.
        View view4 = Utils.findRequiredView(view, com.teltenor.supdate.R.id.pri_back, "method 'onBackClick'");
        this.backView = view4;
        view4.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                imagePreview.onBackClick(view);
            }
        });


        View view5 = Utils.findRequiredView(view, com.teltenor.supdate.R.id.share, "method 'onShareClick'");
        this.shareView = view5;
        view5.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                imagePreview.onShareClick(view);
            }
        });


        View view6 = Utils.findRequiredView(view, com.teltenor.supdate.R.id.set_as_status, "method 'onSetAsStatus'");
        this.setAsStatusView = view6;
        view6.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                imagePreview.onSetAsStatus(view);
            }
        });
    }

    @Override
    public void unbind() {
        ImagePreview imagePreview = this.target;
        if (imagePreview != null) {
            this.target = null;

            imagePreview.image = null;

            imagePreview.del_option = null;

            imagePreview.adsbanner = null;

            imagePreview.download = null;

            imagePreview.delete = null;

            // Removing each listener breaks the link from the view back to the activity through
            // the anonymous listener, which captures imagePreview.
            this.downloadView.setOnClickListener(null);
            this.downloadView = null;
            this.deleteView.setOnClickListener(null);
            this.deleteView = null;
            this.backView.setOnClickListener(null);
            this.backView = null;
            this.shareView.setOnClickListener(null);
            this.shareView = null;
            this.setAsStatusView.setOnClickListener(null);
            this.setAsStatusView = null;
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}
