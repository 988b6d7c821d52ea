/*
 * Empty marker interface implemented by DetectServiceImpl.
 */
package com.regula.facesdk.service;

public interface Service {
}
