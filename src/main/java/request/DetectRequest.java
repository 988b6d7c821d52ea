/*
 * Holds the bitmaps to send for detection, keeping the caller's list itself.
 */
package request;

import android.graphics.Bitmap;
import java.util.List;

public class DetectRequest {
    public final List<Bitmap> images;

    public DetectRequest(List<Bitmap> images) {
        this.images = images;
    }
}
