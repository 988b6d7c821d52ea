package logging;

import android.util.Log;

public final class Logger {
    private static final String TAG = "FaceSdk";

    public static void debug(String message) {
        Log.d(TAG, message);
    }

    public static void error(Throwable throwable) {
        Log.e(TAG, throwable.toString(), throwable);
    }
}
