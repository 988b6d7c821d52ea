/*
 * Detection outcome: an error, or one list of face rectangles per image in the server's answer.
 */
package detection;

import android.graphics.Rect;
import java.util.List;
import error.DetectError;

public class DetectResult {
    public DetectError error;
    public List<List<Rect>> faces;
}
