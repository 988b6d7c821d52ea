/*
 * Process-wide entry point that starts the face capture and liveness activities and sends
 * detection requests to a remote service. getInstance creates one shared instance on first use.
 * Each start method checks its callback and context, rejects a start while inProgress is set,
 * stores the callback in the base class and launches the matching activity; the capture activity
 * later reads and clears that callback. The detection service is created on the first detect call
 * with the server URL current at that time, and it is reused afterwards.
 */
package app.face.capture;

import android.content.Context;
import android.util.Patterns;

import com.regula.facesdk.FaceCaptureActivity;
import com.regula.facesdk.LivenessCaptureActivity;

import java.lang.ref.WeakReference;

import callback.DetectCallback;
import callback.FaceCaptureCallback;
import callback.LivenessCaptureCallback;
import config.DetectConfig;
import config.FaceCaptureConfig;
import config.LivenessCaptureConfig;
import core.FaceSdkBase;
import detection.DetectResult;
import error.DetectError;
import error.FaceError;
import error.LivenessError;
import errorcode.DetectErrorCode;
import errorcode.FaceErrorCode;
import errorcode.LivenessErrorCode;
import listener.FaceDetectionListener;
import logging.Logger;
import request.DetectRequest;
import result.FaceCaptureResult;
import result.LivenessCaptureResult;

public final class FaceSdk extends FaceSdkBase {

    public static final String DEFAULT_URL = "https://faceapi.regulaforensics.com";
    public static FaceSdk instance;
    public com.regula.facesdk.service.Service service;
    public WeakReference<FaceDetectionListener> activityRef;

    /**
     * Created on the first call and kept in the static field, so every caller shares the same
     * callbacks and flags.
     */
    public static FaceSdk getInstance() {
        if (instance == null) {
            instance = new FaceSdk();
        }
        return instance;
    }

    public String getVersion() {
        return "4.1.1745";
    }

    public String getServerUrl() {
        // Returns an empty string while the default URL is in use, and otherwise returns the
        // configured one.
        return serverUrl.equals(DEFAULT_URL) ? "" : serverUrl;
    }

    public void detect(DetectRequest request, DetectCallback handler) {
        // Uses a default detect configuration.
        detectWithRequest(request, new DetectConfig.Builder().build(), handler);
    }

    public void detectWithRequest(DetectRequest request, DetectConfig configuration, DetectCallback handler) {
        // A null handler is only logged, because there is nothing to report to. A null request is
        // answered through the handler with a processing error.
        boolean invalidInput = false;
        if (handler == null) {
            Logger.debug("Completion is null");
            invalidInput = true;
        } else if (request == null) {
            DetectResult result = new DetectResult();
            result.error = new DetectError(DetectErrorCode.PROCESSING_FAILED, "Input request cannot be null");
            handler.onResult(result);
            invalidInput = true;
        }
        if (invalidInput) return;
        // Built only once, so later URL or debug changes do not affect it. The listener from
        // activityRef is attached only at creation, and the stored service is used as a detection
        // service.
        if (this.service == null) {
            com.regula.facesdk.service.DetectServiceImpl newService = new com.regula.facesdk.service.DetectServiceImpl(serverUrl, configuration.isDebug());
            if (activityRef != null) {
                newService.listener = activityRef.get();
            }
            this.service = newService;
        }
        ((com.regula.facesdk.service.DetectService) this.service).detect(request, handler::onResult);
    }

    public void startFaceCapture(Context context, FaceCaptureCallback callback) {
        // Camera id -1 lets the capture activity choose the first front-facing camera.
        startFaceCaptureWith(context, new FaceCaptureConfig.Builder().setShowHelpTextAnimation(true).setCameraId(-1).build(), callback);
    }

    public void startFaceCaptureWith(Context context, FaceCaptureConfig configuration, FaceCaptureCallback callback) {
        // invalidInput starts as true and is cleared only when the callback and context are
        // present and no capture is in progress.
        boolean invalidInput = true;
        if (callback == null) {
            Logger.debug("Completion is null");
        } else {
            if (context == null) {
                Logger.debug("Context is null");
                FaceCaptureResult result = new FaceCaptureResult();
                result.error = new FaceError(FaceErrorCode.CONTEXT_IS_NULL);
                callback.onResult(result);
            } else if (inProgress) {
                Logger.debug("Is detecting face already");
                FaceCaptureResult result = new FaceCaptureResult();
                result.error = new FaceError(FaceErrorCode.IN_PROGRESS_ALREADY);
                callback.onResult(result);
            } else invalidInput = false;
        }
        if (invalidInput) return;
        // Stored before launch, so the activity can deliver its result to this callback.
        faceCallback = callback;
        launch(context, configuration, FaceCaptureActivity.class);
    }

    public void setServerUrl(String url) {
        // A value that the platform's web URL pattern rejects falls back to the default. A single
        // trailing slash is removed; for example, "host/api/" is stored as "host/api".
        if (!Patterns.WEB_URL.matcher(url).matches()) {
            serverUrl = DEFAULT_URL;
        } else {
            if (url.endsWith("/")) {
                serverUrl = url.substring(0, url.length() - 1);
            } else {
                serverUrl = url;
            }
        }
    }

    public void startLiveness(Context context, LivenessCaptureCallback callback) {
        startLivenessWith(context, new LivenessCaptureConfig.Builder().setShowHelpTextAnimation(true).setCameraId(-1).build(), callback);
    }

    public void startLivenessWith(Context context, LivenessCaptureConfig configuration, LivenessCaptureCallback callback) {
        boolean invalidInput = true;
        if (callback == null) {
            Logger.debug("Completion is null");
        } else {
            if (context == null) {
                Logger.debug("Context is null");
                LivenessCaptureResult result = new LivenessCaptureResult();
                result.error = new LivenessError(LivenessErrorCode.CONTEXT_IS_NULL);
                callback.onResult(result);
            } else if (inProgress) {
                Logger.debug("Is detecting face already");
                LivenessCaptureResult result = new LivenessCaptureResult();
                result.error = new LivenessError(LivenessErrorCode.IN_PROGRESS_ALREADY);
                callback.onResult(result);
            } else invalidInput = false;
        }
        if (invalidInput) return;
        livenessCallback = callback;
        launch(context, configuration, LivenessCaptureActivity.class);
    }

    public void releaseFaceCapture(Context context) {
        // Unbinds the context and drops the stored callback, so no capture result is delivered
        // afterwards.
        unbind(context);
        faceCallback = null;
    }

    public void releaseLiveness(Context context) {
        unbind(context);
        livenessCallback = null;
    }
}
