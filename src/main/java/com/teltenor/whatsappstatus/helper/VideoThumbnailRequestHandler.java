/*
 * A Picasso request handler that turns URIs with the "video" scheme into thumbnails of local video
 * files. It works only once registered with a Picasso instance: canHandleRequest selects matching
 * requests, and load builds the bitmap.
 */
package com.teltenor.whatsappstatus.helper;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Request;
import com.squareup.picasso.RequestHandler;

import java.io.IOException;

public class VideoThumbnailRequestHandler extends RequestHandler {
    public static String videoScheme = "video";

    /**
     * 去判断当前的请求是不是video
     */
    @Override
    public boolean canHandleRequest(Request data) {
        String scheme = data.uri.getScheme();
        return videoScheme.equals(scheme);
    }

    /**
     * 去加载这个本地视频的缩略图
     */
    @Override
    public Result load(Request request, int networkPolicy) throws IOException {
        // The URI path is used as the file path, and the result is reported as loaded from disk.
        Bitmap bmp = ThumbnailUtils.createVideoThumbnail(request.uri.getPath(), MediaStore.Images.Thumbnails.MINI_KIND);
        return new Result(bmp, Picasso.LoadedFrom.DISK);
    }
}
