package com.regula.facesdk.service;

import callback.DetectCallback;
import request.DetectRequest;

public interface a_2 {
    void g(DetectRequest request, DetectCallback callback);
}
