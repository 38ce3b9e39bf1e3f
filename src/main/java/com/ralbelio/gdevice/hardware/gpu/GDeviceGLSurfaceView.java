/*
 * Hosts a GL surface whose renderer records the GPU's renderer, vendor, version and extension
 * strings; each getter returns an empty string until the surface has been created.
 */
package com.ralbelio.gdevice.hardware.gpu;

import android.content.Context;
import android.opengl.GLSurfaceView;

public class GDeviceGLSurfaceView extends GLSurfaceView {
    GDeviceRenderer mRenderer;

    public GDeviceGLSurfaceView(Context context) {  
        super(context);

        // Requests 8 bits each of red, green, blue and alpha, with no depth or stencil buffer.
        setEGLConfigChooser(8, 8, 8, 8, 0, 0);

        mRenderer = new GDeviceRenderer(); 
        setRenderer(mRenderer);  
    }  

    public String getGpuExtensions() {  return mRenderer.getGpuExtensions(); }  
    public String getGpuName() {  return mRenderer.getGpuName(); } 
    public String getGpuVendor() {  return mRenderer.getGpuVendor(); } 
    public String getGpuVersion() {  return mRenderer.getGpuVersion(); } 
}
