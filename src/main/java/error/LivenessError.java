/*
 * Liveness failure, identified only by its error code.
 */
package error;

import errorcode.LivenessErrorCode;

public class LivenessError {
    public final LivenessErrorCode code;

    public LivenessError(LivenessErrorCode code) {
        this.code = code;
    }
}
