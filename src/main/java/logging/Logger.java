/*
 * Writes debug messages, and errors with their stack traces, to the Android log under the tag
 * FaceSdk.
 */
package logging;

import android.util.Log;

public final class Logger {
    public static void debug(String message) {
        Log.d("FaceSdk", message);
    }

    public static void error(Throwable throwable) {
        Log.e("FaceSdk", throwable.toString(), throwable);
    }
}
