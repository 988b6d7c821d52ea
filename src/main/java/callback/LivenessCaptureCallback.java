/*
 * Receives a liveness outcome: the live verdict and image, or an error.
 */
package callback;

import result.LivenessCaptureResult;

public interface LivenessCaptureCallback {
    void onResult(LivenessCaptureResult result);
}
