/*
 * Runs one detection on a worker thread. The detector's module looks for a face in the frame, and
 * the face area is cropped from the luma plane into a gray bitmap turned by the given quarter
 * turns. The outcome is posted to the main looper, where processing is cleared and the listener,
 * if still set, receives the face.
 */
package detector;

import android.graphics.*;
import android.os.*;
import java.nio.ByteBuffer;

public class DetectTask implements Runnable {
    private final FaceDetector detector;
    private final ByteBuffer frame;
    private final int rotation, width, height;

    public DetectTask(FaceDetector detector, ByteBuffer frame, int rotation, int width, int height) {
        this.detector = detector;
        this.frame = frame;
        this.rotation = rotation;
        this.width = width;
        this.height = height;
    }

    public void run() {
        int[] face = detector.module.detect(frame, width, height);
        // The module's array is read as left, top, right, bottom, with brightness at index 4.
        Bitmap image = face == null ? null : cut(face[0], face[1], face[2] - face[0], face[3] - face[1]);
        new Handler(Looper.getMainLooper()).post(() -> {
            detector.processing = false;
            if (face != null && detector.listener != null) {
                detector.listener.onFaceDetected(new Rect(face[0], face[1], face[2], face[3]), face[4], image);
            }
        });
    }

    private Bitmap cut(int left, int top, int areaWidth, int areaHeight) {
        int[] pixels = new int[areaWidth * areaHeight];
        for (int i = 0; i < pixels.length; i++) {
            // Index i covers row i / areaWidth and column i % areaWidth of the area; multiplying
            // the luma byte by 0x010101 copies it into red, green and blue, so 200 becomes
            // 0xffc8c8c8.
            pixels[i] = 0xff000000 | 0x010101 * (frame.get((top + i / areaWidth) * width + left + i % areaWidth) & 255);
        }
        Matrix matrix = new Matrix();
        // rotation counts quarter turns, so 1 gives 90 degrees and swaps the bitmap's width and
        // height.
        matrix.setRotate(rotation * 90);
        return Bitmap.createBitmap(Bitmap.createBitmap(pixels, areaWidth, areaHeight, Bitmap.Config.ARGB_8888), 0, 0, areaWidth, areaHeight, matrix, false);
    }
}
