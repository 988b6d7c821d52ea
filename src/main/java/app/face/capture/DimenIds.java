/*
 * Integer resource ids for dimensions used by the capture screens, kept as fixed constants.
 */
package app.face.capture;

public final class DimenIds {
    public static final int faceViewMarginHorizontal = 2131165311;
    public static final int faceViewMarginVertical = 2131165312;
    public static final int layoutPadding = 2131165362;
    public static final int viewMargin = 2131165363;
}
