/*
 * Contract for running a detection request and answering it through a callback.
 */
package com.regula.facesdk.service;

import callback.DetectCallback;
import request.DetectRequest;

public interface DetectService {
    void detect(DetectRequest request, DetectCallback callback);
}
