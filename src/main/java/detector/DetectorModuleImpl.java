/*
 * Runs the face engine on the frame's backing array, so the buffer must be array-backed, and
 * raises a volatile busy flag for the duration of the call.
 */
package detector;

import java.nio.ByteBuffer;
import engine.FaceEngine;

public class DetectorModuleImpl implements DetectorModule {
    private volatile boolean busy;

    public boolean isBusy() {
        return busy;
    }

    public int[] detect(ByteBuffer frame, int width, int height) {
        busy = true;
        int[] face = FaceEngine.find(frame.array(), width, height);
        busy = false;
        return face;
    }
}
