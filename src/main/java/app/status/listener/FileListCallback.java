/*
 * Callback contract for receiving a list of selected files.
 */
package app.status.listener;

import java.io.File;
import java.util.ArrayList;

public interface FileListCallback {
    void onFilesSelected(ArrayList<File> files);
}
