/*
 * Receives a face capture outcome, holding a captured image or an error.
 */
package callback;

import result.FaceCaptureResult;

public interface FaceCaptureCallback {
    void onResult(FaceCaptureResult result);
}
