/*
 * Sends images to the detection server and turns its answer into face rectangles per image. detect
 * does the blocking exchange on a new thread and posts the result to the main looper, so callbacks
 * run on the main thread. Images go out PNG-encoded and Base64-encoded in a JSON "images" array to
 * url + "/api/detect". Any failure becomes a PROCESSING_FAILED error carrying the exception text.
 */
package com.regula.facesdk.service;

import android.graphics.*;
import android.os.*;
import org.json.*;
import java.io.ByteArrayOutputStream;
import java.net.*;
import java.util.*;
import callback.DetectCallback;
import detection.DetectResult;
import error.DetectError;
import errorcode.DetectErrorCode;
import listener.FaceDetectionListener;
import logging.Logger;
import request.DetectRequest;

public class DetectServiceImpl implements DetectService, Service {
    public FaceDetectionListener listener;
    private final String url;
    private final boolean debug;

    public DetectServiceImpl(String url, boolean debug) {
        this.url = url;
        this.debug = debug;
    }

    public void detect(DetectRequest request, DetectCallback callback) {
        new Thread(() -> {
            DetectResult result = send(request);
            // Without the post the callback would run on the worker thread; the result waits until
            // the main looper runs.
            new Handler(Looper.getMainLooper()).post(() -> callback.onResult(result));
        }).start();
    }

    private DetectResult send(DetectRequest request) {
        DetectResult result = new DetectResult();
        try {
            JSONArray images = new JSONArray();
            for (Bitmap image : request.images) {
                ByteArrayOutputStream png = new ByteArrayOutputStream();
                image.compress(Bitmap.CompressFormat.PNG, 100, png);
                images.put(Base64.getEncoder().encodeToString(png.toByteArray()));
            }
            URLConnection connection = new URL(url + "/api/detect").openConnection();
            connection.setDoOutput(true);
            // setDoOutput makes the connection send a POST carrying this JSON body.
            connection.getOutputStream().write(new JSONObject().put("images", images).toString().getBytes());
            String answer = new String(connection.getInputStream().readAllBytes());
            if (debug) Logger.debug(answer);
            JSONArray perImage = new JSONObject(answer).getJSONArray("faces");
            result.faces = new ArrayList<>();
            for (int i = 0; i < perImage.length(); i++) {
                JSONArray edges = perImage.getJSONArray(i);
                List<Rect> faces = new ArrayList<>();
                // Each image's answer is a flat array read four at a time as left, top, right,
                // bottom: [50,20,110,80] gives Rect(50,20,110,80), and an empty array gives an
                // empty list. A length not divisible by 4 throws and becomes the error.
                for (int j = 0; j < edges.length(); j += 4) {
                    faces.add(new Rect(edges.getInt(j), edges.getInt(j + 1), edges.getInt(j + 2), edges.getInt(j + 3)));
                }
                result.faces.add(faces);
            }
        } catch (Exception e) {
            // faces stays null if the failure came before parsing, and may already hold earlier
            // images' lists if it came during parsing.
            result.error = new DetectError(DetectErrorCode.PROCESSING_FAILED, e.toString());
        }
        return result;
    }
}
