/*
 * Receives each preview frame from CameraActivity with its count, starting at 1.
 */
package settings;

public interface CameraSettings {
    void onPreviewFrame(byte[] frame, int frameNumber);
}
