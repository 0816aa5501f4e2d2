/*
 * Receives permission request results: the request code, the permission names and the matching
 * grant results.
 */
package app.status.listener;

/**
 * Handles permission results.
 */
public interface PermissionResultListener {
    void onPermissionsResult(int requestCode,
                             String[] permissions,
                             int[] grantResults);
}
