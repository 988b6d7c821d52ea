/*
 * Callbacks that a CameraFragment's host must implement: preview buffers, and the permission
 * outcome of each open.
 */
package camera;

public interface CameraListener {
    void onPreviewFrame(byte[] frame);

    void onPermissionResult(boolean permitted);
}
