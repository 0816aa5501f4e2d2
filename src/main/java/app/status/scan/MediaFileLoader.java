/*
 * Each call to onContextAvailable starts one background scan of the status folder; the Context it
 * receives is not read. The scan keeps videos or images according to isVideo and sorts them oldest
 * first by modification time. ReverseListMapper then flips the list to newest first, and the
 * result reaches the FileListListener on the main thread. Each subscription is added to a
 * CompositeDisposable.
 */
package app.status.scan;

import android.annotation.SuppressLint;
import android.content.Context;

import app.status.StoryUtils;
import app.status.callback.ContextAwareFileListener;
import app.status.callback.FileListListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Loads image or video files from the status folder based on type, newest first.
 */
public class MediaFileLoader implements ContextAwareFileListener {

    /**
     * Collects the subscription of every load; each call to onContextAvailable adds one more.
     */
    private io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();
    private final FileListListener listener;
    /**
     * True keeps ".mp4" files; false keeps ".jpg", ".JPG" and ".jpeg" files.
     */
    private boolean isVideo;

    public MediaFileLoader( FileListListener listener, boolean isVideo) {
        this.listener = listener;
        this.isVideo = isVideo;
    }

    @Override
    @SuppressLint("CheckResult")
    public void onContextAvailable(Context context) {
        io.reactivex.Observable.fromCallable(() -> {
                    ArrayList<File> files = new ArrayList<>();
                    File whatsappDir = new File(StoryUtils.WHATSAPP_STATUS_DIR);
                    // Falls back to the second directory only when the first does not exist; if
                    // neither exists, listFiles returns null and the list stays empty.
                    if (!whatsappDir.exists()) whatsappDir = new File(StoryUtils.ANDROID_MEDIA_STATUS_DIR);

                    File[] allFiles = whatsappDir.listFiles();
                    if (allFiles != null) {
                        for (File f : allFiles) {
                            // The suffix checks are case-sensitive apart from ".JPG", so names
                            // such as "x.JPEG" or "x.MP4" are skipped.
                            if (isVideo) {
                                if (f.getName().endsWith(".mp4") && !files.contains(f)) {
                                    files.add(f);
                                }
                            } else {
                                if ((f.getName().endsWith(".jpg") || f.getName().endsWith(".JPG") || f.getName().endsWith(".jpeg"))
                                        && !files.contains(f)) {
                                    files.add(f);
                                }
                            }
                        }
                    }

                    // Ascending by last-modified time, so the mapper below yields newest first:
                    // times 100, 300, 200 sort to 100, 200, 300 and come out as 300, 200, 100.
                    Collections.sort(files, (a, b) -> Long.compare(a.lastModified(), b.lastModified()));
                    return files;
                })
                .map(ReverseListMapper.instance)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.Observer<ArrayList<File>>() {
                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(ArrayList<File> files) {
                        // Called once per load with the scanned list, which may be empty, after
                        // the work has moved from the io scheduler to the main thread.
                        listener.onFilesLoaded(files);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
