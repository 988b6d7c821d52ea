/*
 * Detection failure: a code and a message, which is the exception text for request failures.
 */
package error;

import errorcode.DetectErrorCode;

public class DetectError {
    public final DetectErrorCode code;
    public final String message;

    public DetectError(DetectErrorCode code, String message) {
        this.code = code;
        this.message = message;
    }
}
