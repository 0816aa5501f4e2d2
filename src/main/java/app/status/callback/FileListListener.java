package app.status.callback;

import java.io.File;
import java.util.ArrayList;

/**
 * Listener interface for delivering file lists.
 */
public interface FileListListener {
    /**
     * Receives the loaded files; MediaFileLoader delivers them newest first.
     */
    void onFilesLoaded(ArrayList<File> files);
}
