/*
 * Robolectric tests of the SDK. Each test starts from a fresh simulated phone, launches a capture
 * or liveness screen, drives it with clicks and synthetic frames, and checks what reached the
 * callback through the results list. Frames are 1280x720 buffers with a bright 300x300 square at a
 * chosen horizontal centre. Server detection is checked against an in-process FaceServer, first
 * while it runs and then after it stops.
 */
package app.face.capture;

import static app.face.capture.Example.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import android.graphics.*;
import android.view.View;
import com.sun.net.httpserver.HttpServer;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;
import java.util.*;
import config.*;
import detection.DetectResult;
import errorcode.*;
import request.DetectRequest;
import server.FaceServer;
import ui.*;

@RunWith(RobolectricTestRunner.class)
public class FaceSdkTest {
    private final List<Object> results = new ArrayList<>();
    private FaceSdk sdk;

    @Before
    public void setUp() {
        phone();
        sdk = FaceSdk.getInstance();
    }

    private static byte[] frame(int x, int luma) {
        byte[] frame = new byte[1280 * 720 * 3 / 2];
        // Fills rows 210..509 and columns x-150..x+149 with luma, a 300x300 square: at x 640 it is
        // centred in the frame, at x 150 it touches the left edge. All other bytes, chroma
        // included, stay 0.
        for (int row = 210; row < 510; row++) Arrays.fill(frame, row * 1280 + x - 150, row * 1280 + x + 150, (byte) luma);
        return frame;
    }

    private CaptureActivityBase<?> start(CaptureConfiguration.Builder<FaceCaptureConfig> config) throws Exception {
        // Records the image on success and the error code otherwise, in arrival order.
        sdk.startFaceCaptureWith(app(), config.build(), result -> results.add(result.error == null ? result.image : result.error.code));
        return screen();
    }

    private CaptureActivityBase<?> start() throws Exception {
        return start(new FaceCaptureConfig.Builder());
    }

    @Test
    public void serverUrlAndVersion() {
        sdk.setServerUrl("http://127.0.0.1:8080/");
        // A trailing slash is dropped, and text that is not a URL is stored as empty.
        assertEquals("http://127.0.0.1:8080", sdk.getServerUrl());
        sdk.setServerUrl("no url");
        assertEquals("", sdk.getServerUrl());
        assertEquals("4.1.1745", sdk.getVersion());
    }

    @Test
    public void detectFindsTheFacesOfEachImageOrFails() throws Exception {
        int[] pixels = new int[200 * 100];
        // A 60x60 block at (50,20) on a 200x100 image. The expected Rect(50,20,110,80) has
        // exclusive right and bottom edges, and the second, blank image yields an empty list.
        for (int y = 20; y < 80; y++) Arrays.fill(pixels, y * 200 + 50, y * 200 + 110, 0xffe0c0a0);
        Bitmap face = Bitmap.createBitmap(pixels, 200, 100, Bitmap.Config.ARGB_8888);
        List<DetectResult> detected = new ArrayList<>();
        // Port 0 lets the system choose a free port.
        HttpServer server = FaceServer.start(0);
        sdk.setServerUrl("http://127.0.0.1:" + server.getAddress().getPort());
        sdk.detect(new DetectRequest(Arrays.asList(face, Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888))), detected::add);
        await(detected);
        server.stop(0);
        assertEquals(Arrays.asList(Arrays.asList(new Rect(50, 20, 110, 80)), Arrays.asList()), detected.remove(0).faces);
        // The server is stopped by now, so this request must fail as PROCESSING_FAILED.
        sdk.detect(new DetectRequest(Arrays.asList(face)), detected::add);
        await(detected);
        assertEquals(DetectErrorCode.PROCESSING_FAILED, detected.get(0).error.code);
    }

    @Test
    public void torchSwapAndAFaceInTheOvalCaptured() throws Exception {
        var screen = start();
        // Before the camera declares torch support, the torch click sets the screen's torchOn flag
        // instead of the flash.
        screen.findViewById(R.id.torch).performClick();
        assertTrue(screen.torchOn);
        screen.findViewById(R.id.swap).performClick();
        // Swapping opens camera 0 and leaves the light off.
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        assertTrue(screen.findViewById(R.id.swap).isEnabled() && !screen.isLightOn());
        // Declares torch support on the reopened camera, so the next click drives the flash.
        shadowOf(screen.cameraFragment.camera.getParameters()).setSupportedFlashModes("torch");
        screen.findViewById(R.id.torch).performClick();
        assertTrue(screen.cameraFragment.isFlashOn() && !screen.torchOn);
        int threads = Thread.activeCount();
        // The face at the edge lies outside the oval and luma 250 exceeds the 230 bound, so
        // neither gives a result; only the centred face at 200 does.
        feed(screen, frame(150, 200));
        feed(screen, frame(640, 250));
        assertTrue(results.isEmpty());
        feed(screen, frame(640, 200));
        assertTrue(Thread.activeCount() <= threads + 1);
        assertEquals(300, ((Bitmap) results.get(0)).getWidth());
        assertEquals(View.VISIBLE, screen.findViewById(ViewIds.resultContainer).getVisibility());
    }

    @Test
    public void closeAndBackCancelAndReleaseDropsTheCallback() throws Exception {
        var screen = start();
        screen.findViewById(R.id.close).performClick();
        assertNull(screen.cameraFragment.camera);
        start().onBackPressed();
        screen = start();
        // After release the callback is gone, so the face fed next adds nothing to results.
        sdk.releaseFaceCapture(app());
        feed(screen, frame(640, 200));
        start().onBackPressed();
        // One CANCELLED each from the close and from the two back presses.
        assertEquals(Collections.nCopies(3, FaceErrorCode.CANCELLED), results);
    }

    @Test
    public void screenOptions() throws Exception {
        var screen = start(new FaceCaptureConfig.Builder().setCameraId(0).setShowTitle(false)
                .setShowBottomPanel(false).setShowSwapButton(false).setUiFragmentClass(UiFragment.class));
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        assertEquals(UiFragment.class, screen.uiFragment.getClass());
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.title).getVisibility());
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.bottom_panel).getVisibility());
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.swap).getVisibility());
        screen.onBackPressed();
        // A class that is not a UI fragment falls back to DefaultUiFragment.
        assertEquals(DefaultUiFragment.class, start(new FaceCaptureConfig.Builder().setUiFragmentClass(Integer.class)).uiFragment.getClass());
    }

    private Object liveness(int... lumas) throws Exception {
        sdk.startLiveness(app(), result -> results.add(result.error == null ? result.live : result.error.code));
        var screen = screen();
        // Each luma is a centred face: the first is the unlit sample, the second the lit one.
        for (int luma : lumas) feed(screen, frame(640, luma));
        return results.remove(0);
    }

    @Test
    public void livenessWantsAFaceBrighterLit() throws Exception {
        // Unlit 150 sets a threshold of 165: lit 200 is live, lit 150 is not.
        assertEquals(true, liveness(150, 200));
        assertEquals(false, liveness(150, 150));
        ShadowCamera.clearCameraInfo();
        // Without camera infos no frame is needed, because the error is the first result.
        assertEquals(LivenessErrorCode.CAMERA_NOT_AVAILABLE, liveness());
    }
}
