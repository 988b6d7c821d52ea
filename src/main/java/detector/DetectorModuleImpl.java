package detector;

import java.nio.ByteBuffer;

import engine.FaceEngine;

public class DetectorModuleImpl implements DetectorModule {
    private volatile boolean busy;

    @Override
    public boolean isBusy() {
        return busy;
    }

    @Override
    public int[] detect(ByteBuffer frame, int width, int height) {
        busy = true;
        try {
            return FaceEngine.find(frame.array(), width, height);
        } finally {
            busy = false;
        }
    }
}
