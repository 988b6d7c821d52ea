/*
 * Detection error codes; PROCESSING_FAILED covers every failure of a request.
 */
package errorcode;

public enum DetectErrorCode {
    PROCESSING_FAILED
}
