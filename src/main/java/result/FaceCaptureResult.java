/*
 * Face capture outcome: an error, or the captured face image.
 */
package result;

import android.graphics.Bitmap;
import error.FaceError;

public class FaceCaptureResult {
    public FaceError error;
    public Bitmap image;
}
