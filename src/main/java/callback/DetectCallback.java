/*
 * Receives a server detection outcome, delivered on the main thread by DetectServiceImpl.
 */
package callback;

import detection.DetectResult;

public interface DetectCallback {
    void onResult(DetectResult result);
}
