/*
 * Face capture failure, identified only by its error code.
 */
package error;

import errorcode.FaceErrorCode;

public class FaceError {
    public final FaceErrorCode code;

    public FaceError(FaceErrorCode code) {
        this.code = code;
    }
}
