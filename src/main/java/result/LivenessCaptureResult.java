/*
 * Liveness outcome: an error, or the live verdict with the final image.
 */
package result;

import android.graphics.Bitmap;
import error.LivenessError;

public class LivenessCaptureResult {
    public LivenessError error;
    public boolean live;
    public Bitmap image;
}
