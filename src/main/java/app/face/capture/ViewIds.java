/*
 * Exposes the capture layout's camera, face area, UI and result container view ids as plain
 * constants.
 */
package app.face.capture;

public final class ViewIds {
    public static final int cameraContainer = R.id.camera_container;
    public static final int faceAreaView = R.id.face_area_view;
    public static final int uiContainer = R.id.ui_container;
    public static final int resultContainer = R.id.result_container;
}
