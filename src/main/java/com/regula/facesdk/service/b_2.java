package com.regula.facesdk.service;

public interface b_2 {
}
