/*
 * Fixed integer resource ids for the capture activity layout and its frame layouts.
 */
package app.face.capture;

public final class LayoutIds {
    public static final int activityCapture = 2131427373;
    public static final int frameCamera = 2131427375;
    public static final int frameUi = 2131427376;
    public static final int frameResult = 2131427377;
}
