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
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import detection.DetectResult;
import engine.FaceEngine;
import request.DetectRequest;

/**
 * The host app and the phone: grants the camera, registers the cameras, starts the screens FaceSdk
 * asks for and feeds them the 1280x720 images of -Dimages as camera frames, one after another; with
 * -Dserver, detects them there too.
 */
@RunWith(RobolectricTestRunner.class)
public class Example {
    @Test
    public void run() throws Exception {
        List<byte[]> frames = new ArrayList<>();
        List<Bitmap> images = new ArrayList<>();
        for (String name : System.getProperty("images").split(",")) {
            BufferedImage image = ImageIO.read(new File(name));
            int[] pixels = image.getRGB(0, 0, image.getWidth(), image.getHeight(), null, 0, image.getWidth());
            images.add(Bitmap.createBitmap(pixels, image.getWidth(), image.getHeight(), Bitmap.Config.ARGB_8888));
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
        if (System.getProperty("server") == null) return;
        List<DetectResult> detected = new ArrayList<>();
        sdk.setServerUrl(System.getProperty("server"));
        sdk.detect(new DetectRequest(images), detected::add);
        await(detected);
        DetectResult result = detected.get(0);
        System.out.println("detect: " + (result.error != null ? result.error.message : result.faces));
    }

    private static void feed(List<byte[]> frames) throws Exception {
        CaptureActivityBase<?> screen = screen();
        for (int i = 0; i < frames.size() && !screen.isFinishing(); i++) feed(screen, frames.get(i));
        if (!screen.isFinishing()) System.out.println("no result");
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * A fresh SDK; a phone that grants the camera, with a back camera at 90 degrees, a front one at 270.
     */
    public static void phone() {
        FaceSdk.instance = null;
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA);
        for (int id = 0; id < 2; id++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = id;
            info.orientation = 90 + 180 * id;
            ShadowCamera.addCameraInfo(id, info);
        }
    }

    /**
     * Starts the screen FaceSdk asked for as the system does.
     */
    @SuppressWarnings("unchecked")
    public static <T extends CaptureActivityBase<?>> T screen() throws ClassNotFoundException {
        Intent intent = shadowOf(app()).getNextStartedActivity();
        ActivityController<T> controller = Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).create();
        if (!controller.get().isFinishing()) controller.start().postCreate(null).resume().visible();
        idle();
        return controller.get();
    }

    public static void feed(CaptureActivityBase<?> screen, byte[] frame) throws InterruptedException {
        shadowOf(screen.cameraFragment.camera).invokePreviewCallback(frame);
        while (screen.faceDetector.processing) {
            Thread.sleep(5);
            idle();
        }
    }

    public static void await(List<?> results) throws InterruptedException {
        for (int i = 0; i < 1000 && results.isEmpty(); i++) {
            Thread.sleep(10);
            idle();
        }
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
