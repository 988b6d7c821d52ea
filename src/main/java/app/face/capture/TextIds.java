/*
 * Exposes the help-text and permission-denied string resource ids as plain constants.
 */
package app.face.capture;

public final class TextIds {
    public static final int helpText = R.string.help_text;
    public static final int permissionDenied = R.string.permission_denied;
}
