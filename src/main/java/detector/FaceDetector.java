/*
 * State shared between a capture screen and its detection tasks: the module, a processing flag
 * that the task clears on the main thread, and the listener, which release drops so later results
 * are ignored.
 */
package detector;

import android.content.Context;
import android.graphics.*;
import config.DetectConfig;

public class FaceDetector {
    public interface Listener {
        void onFaceDetected(Rect face, int brightness, Bitmap image);
    }

    public final DetectorModule module = new DetectorModuleImpl();
    public boolean processing;
    public Listener listener;

    public FaceDetector(Context context, DetectConfig config, Listener listener) {
        this.listener = listener;
    }

    public void release() {
        listener = null;
    }
}
