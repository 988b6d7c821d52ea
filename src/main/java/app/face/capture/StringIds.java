/*
 * A fixed integer resource id for a string label.
 */
package app.face.capture;

public final class StringIds {
    public static final int backLabel = 2131689703;
}
