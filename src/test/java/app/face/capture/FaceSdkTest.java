package app.face.capture;

import static app.face.capture.Example.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.hardware.Camera;
import android.view.View;

import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import config.CaptureConfiguration;
import config.FaceCaptureConfig;
import detection.DetectResult;
import errorcode.DetectErrorCode;
import errorcode.FaceErrorCode;
import errorcode.LivenessErrorCode;
import request.DetectRequest;
import result.LivenessCaptureResult;
import server.FaceServer;
import ui.DefaultUiFragment;

@RunWith(RobolectricTestRunner.class)
public class FaceSdkTest {
    private final List<Object> errors = new ArrayList<>();
    private final List<Bitmap> faces = new ArrayList<>();
    private FaceSdk sdk;

    public static class CustomUi extends DefaultUiFragment {
    }

    public static class NoDefaultConstructorUi extends DefaultUiFragment {
        public NoDefaultConstructorUi(int unused) {
        }
    }

    @Before
    public void setUp() {
        phone();
        sdk = FaceSdk.getInstance();
    }

    /**
     * A dark frame but for a 300 pixels wide square of the luma at (x, y).
     */
    private static byte[] frame(int x, int y, int luma) {
        byte[] frame = new byte[1280 * 720 * 3 / 2];
        for (int row = y - 150; row < y + 150; row++) {
            Arrays.fill(frame, row * 1280 + x - 150, row * 1280 + x + 150, (byte) luma);
        }
        return frame;
    }

    private CaptureActivityBase<?> start(CaptureConfiguration.Builder<FaceCaptureConfig> config) throws Exception {
        sdk.startFaceCaptureWith(app(), config.build(), result -> {
            if (result.error == null) faces.add(result.image);
            else errors.add(result.error.code);
        });
        return screen();
    }

    private CaptureActivityBase<?> start() throws Exception {
        return start(new FaceCaptureConfig.Builder());
    }

    @Test
    public void serverUrlAndVersion() {
        assertEquals("", sdk.getServerUrl());
        sdk.setServerUrl("http://127.0.0.1:8080/");
        assertEquals("http://127.0.0.1:8080", sdk.getServerUrl());
        sdk.setServerUrl("no url");
        assertEquals("", sdk.getServerUrl());
        assertEquals("4.1.1745", sdk.getVersion());
    }

    @Test
    public void detectFindsTheFacesOfEachImageOrFails() throws Exception {
        int[] pixels = new int[200 * 100];
        for (int y = 20; y < 80; y++) Arrays.fill(pixels, y * 200 + 50, y * 200 + 110, 0xffe0c0a0);
        Bitmap face = Bitmap.createBitmap(pixels, 200, 100, Bitmap.Config.ARGB_8888);
        List<DetectResult> results = new ArrayList<>();
        HttpServer server = FaceServer.start(0);
        sdk.setServerUrl("http://127.0.0.1:" + server.getAddress().getPort());
        sdk.detect(new DetectRequest(Arrays.asList(face, Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888))), results::add);
        await(results);
        server.stop(0);
        assertEquals(Arrays.asList(Arrays.asList(new Rect(50, 20, 110, 80)), Arrays.asList()), results.remove(0).faces);
        sdk.detect(new DetectRequest(Arrays.asList(face)), results::add);
        await(results);
        sdk.detect(null, results::add);
        assertEquals(DetectErrorCode.PROCESSING_FAILED, results.get(0).error.code);
        assertEquals(DetectErrorCode.PROCESSING_FAILED, results.get(1).error.code);
    }

    @Test
    public void faceInTheOvalIsCaptured() throws Exception {
        CaptureActivityBase<?> screen = start();
        feed(screen, frame(640, 360, 20));
        feed(screen, frame(160, 160, 200));
        feed(screen, frame(640, 360, 250));
        feed(screen, new byte[100]);
        assertTrue(faces.isEmpty());
        feed(screen, frame(640, 360, 200));
        assertEquals(300, faces.get(0).getWidth());
        assertEquals(View.VISIBLE, screen.findViewById(ViewIds.resultContainer).getVisibility());
        assertFalse(sdk.inProgress);
    }

    @Test
    public void captureErrors() throws Exception {
        sdk.startFaceCapture(null, result -> errors.add(result.error.code));
        start();
        sdk.startFaceCapture(app(), result -> errors.add(result.error.code));
        sdk.releaseFaceCapture(app());
        shadowOf(app()).denyPermissions(Manifest.permission.CAMERA);
        start();
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA);
        ShadowCamera.clearCameraInfo();
        start();
        assertEquals(Arrays.asList(FaceErrorCode.CONTEXT_IS_NULL, FaceErrorCode.IN_PROGRESS_ALREADY,
                FaceErrorCode.CAMERA_NO_PERMISSION, FaceErrorCode.CAMERA_NOT_AVAILABLE), errors);
    }

    @Test
    public void closeAndBackCancelAndReleaseDropsTheCallback() throws Exception {
        CaptureActivityBase<?> screen = start();
        Camera camera = screen.cameraFragment.camera;
        screen.findViewById(R.id.close).performClick();
        assertTrue(shadowOf(camera).isReleased());
        start().onBackPressed();
        screen = start();
        sdk.releaseFaceCapture(app());
        feed(screen, frame(640, 360, 200));
        start().onBackPressed();
        assertEquals(Arrays.asList(FaceErrorCode.CANCELLED, FaceErrorCode.CANCELLED, FaceErrorCode.CANCELLED), errors);
        assertTrue(faces.isEmpty());
    }

    @Test
    public void swapStepsToThePreviousCamera() throws Exception {
        CaptureActivityBase<?> screen = start();
        screen.findViewById(R.id.swap).performClick();
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        assertTrue(screen.findViewById(R.id.swap).isEnabled());
        feed(screen, frame(640, 360, 200));
        assertEquals(1, faces.size());
    }

    @Test
    public void torchUsesTheFlashElseTheScreen() throws Exception {
        CaptureActivityBase<?> screen = start();
        View torch = screen.findViewById(R.id.torch);
        torch.performClick();
        assertTrue(screen.torchOn);
        torch.performClick();
        assertFalse(screen.isLightOn());
        Camera.Parameters parameters = screen.cameraFragment.camera.getParameters();
        shadowOf(parameters).setSupportedFlashModes("torch");
        screen.cameraFragment.camera.setParameters(parameters);
        torch.performClick();
        assertTrue(screen.cameraFragment.isFlashOn() && !screen.torchOn);
    }

    @Test
    public void screenOptions() throws Exception {
        CaptureActivityBase<?> screen = start(new FaceCaptureConfig.Builder().setCameraId(0).setShowTitle(false)
                .setShowBottomPanel(false).setUiFragmentClass(CustomUi.class));
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        assertTrue(screen.uiFragment instanceof CustomUi);
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.title).getVisibility());
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.bottom_panel).getVisibility());
        screen.onBackPressed();
        screen = start(new FaceCaptureConfig.Builder().setShowSwapButton(false).setUiFragmentClass(NoDefaultConstructorUi.class));
        assertEquals(DefaultUiFragment.class, screen.uiFragment.getClass());
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.swap).getVisibility());
    }

    private LivenessCaptureResult liveness(int unlit, int lit) throws Exception {
        List<LivenessCaptureResult> results = new ArrayList<>();
        sdk.startLiveness(app(), results::add);
        CaptureActivityBase<?> screen = screen();
        if (unlit > 0) feed(screen, frame(640, 360, unlit));
        if (lit > 0) feed(screen, frame(640, 360, lit));
        return results.get(0);
    }

    @Test
    public void livenessWantsAFaceBrighterLit() throws Exception {
        assertTrue(liveness(150, 200).live);
        assertFalse(liveness(150, 150).live);
        shadowOf(app()).denyPermissions(Manifest.permission.CAMERA);
        assertEquals(LivenessErrorCode.CAMERA_NO_PERMISSION, liveness(0, 0).error.code);
    }
}
