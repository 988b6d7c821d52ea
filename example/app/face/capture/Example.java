/*
 * Runs face capture, liveness and server detection in turn under Robolectric on the images named
 * in the "images" property, printing each outcome. Each image becomes a Bitmap for detection and a
 * frame of its luma plus neutral chroma for the capture screens. The static helpers, also used by
 * the tests, simulate the phone, build the activity the SDK last started, push frames through the
 * shadow camera and run the main looper so posted results arrive. Each start call must come before
 * screen(), which takes the next started-activity intent.
 */
package app.face.capture;

import static org.robolectric.Shadows.shadowOf;
import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Looper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import java.io.File;
import java.util.*;
import javax.imageio.ImageIO;
import engine.FaceEngine;
import request.DetectRequest;

// The host app and the phone: feeds the images of -Dimages to the screens as camera frames.
@RunWith(RobolectricTestRunner.class)
public class Example {
    @Test
    public void run() throws Exception {
        List<byte[]> frames = new ArrayList<>();
        List<Bitmap> images = new ArrayList<>();
        for (String name : System.getProperty("images").split(",")) {
            // Each image must be at least 1280x720, or getRGB fails; only that top-left region is
            // read, as packed ARGB ints.
            int[] pixels = ImageIO.read(new File(name)).getRGB(0, 0, 1280, 720, null, 0, 1280);
            images.add(Bitmap.createBitmap(pixels, 1280, 720, Bitmap.Config.ARGB_8888));
            // copyOf pads the luma array to 1.5 bytes per pixel, the size wrapFrame accepts:
            // 921,600 luma bytes grow to 1,382,400, and the padded tail is then set to 128.
            byte[] frame = Arrays.copyOf(FaceEngine.luma(pixels), pixels.length * 3 / 2);
            Arrays.fill(frame, pixels.length, frame.length, (byte) 128);
            frames.add(frame);
        }
        phone();
        FaceSdk sdk = FaceSdk.getInstance();
        sdk.startFaceCapture(app(), result -> System.out.println("capture: "
                + (result.error != null ? result.error.code : "face " + result.image.getWidth() + "x" + result.image.getHeight())));
        feed(frames);
        sdk.releaseFaceCapture(app());
        sdk.startLiveness(app(), result -> System.out.println("liveness: "
                + (result.error != null ? result.error.code : result.live ? "live" : "not live")));
        feed(frames);
        sdk.releaseLiveness(app());
        List<String> detected = new ArrayList<>();
        sdk.setServerUrl(System.getProperty("server"));
        sdk.detect(new DetectRequest(images), result -> detected.add(result.error != null ? result.error.message : "" + result.faces));
        // Detection answers on the main looper, so the result only appears while await idles it;
        // if none arrives within about ten seconds, get(0) below throws.
        await(detected);
        System.out.println("detect: " + detected.get(0));
    }

    private static void feed(List<byte[]> frames) throws Exception {
        CaptureActivityBase<?> screen = screen();
        for (int i = 0; i < frames.size() && !screen.isFinishing(); i++) feed(screen, frames.get(i));
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    public static void phone() {
        // Clearing the instance makes getInstance build a new SDK that sees this run's permission
        // and cameras.
        FaceSdk.instance = null;
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA);
        for (int id = 0; id < 2; id++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            // Camera 0 faces back (0) with a 90 degree sensor, camera 1 faces front (1) with 270.
            info.facing = id;
            info.orientation = 90 + 180 * id;
            ShadowCamera.addCameraInfo(id, info);
        }
    }

    @SuppressWarnings("unchecked")
    public static <T extends CaptureActivityBase<?>> T screen() throws ClassNotFoundException {
        Intent intent = shadowOf(app()).getNextStartedActivity();
        ActivityController<T> controller = Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).create();
        // create() may already finish the activity, for example on a startup error, and the rest
        // of the lifecycle is then skipped.
        if (!controller.get().isFinishing()) controller.start().postCreate(null).resume().visible();
        idle();
        return controller.get();
    }

    public static void feed(CaptureActivityBase<?> screen, byte[] frame) throws InterruptedException {
        shadowOf(screen.cameraFragment.camera).invokePreviewCallback(frame);
        // The detection result is posted to the main looper, and running it clears processing, so
        // the loop idles the looper every 5 ms until then; the next frame is only sent once the
        // previous one is done.
        while (screen.faceDetector.processing) {
            Thread.sleep(5);
            idle();
        }
    }

    public static void await(List<?> results) throws InterruptedException {
        // Polls up to 1000 times at 10 ms, about ten seconds, and returns quietly if the list is
        // still empty.
        for (int i = 0; i < 1000 && results.isEmpty(); i++) {
            Thread.sleep(10);
            idle();
        }
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
