/*
 * Listener type with no methods; DetectServiceImpl keeps a field of it.
 */
package listener;

public interface FaceDetectionListener {
}
