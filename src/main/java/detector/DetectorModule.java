/*
 * Face finder contract: a busy flag, and detect returning face data, or null when none is found.
 */
package detector;

import java.nio.ByteBuffer;

public interface DetectorModule {
    boolean isBusy();

    int[] detect(ByteBuffer frame, int width, int height);
}
