/*
 * Checks that the view's GPU strings stay empty until the renderer's onSurfaceCreated runs, then
 * come from glGetString on the GL context it receives. A dynamic proxy implements GL10 and answers
 * any call with the hex of its first argument, so each string shows which GL constant was asked
 * for.
 */
package com.ralbelio.gdevice.hardware.gpu;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import java.lang.reflect.Proxy;
import java.util.Arrays;

import javax.microedition.khronos.opengles.GL10;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GDeviceRendererTest {
    @Test
    public void gpuStringsComeFromTheGlContextOnceItExists() {
        GDeviceGLSurfaceView view = new GDeviceGLSurfaceView(Robolectric.buildActivity(Activity.class).setup().get());
        assertEquals("", view.getGpuName());
        // The GL thread calls onSurfaceCreated with the device's GL context.
        GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[]{GL10.class},
                (proxy, method, args) -> "gl string " + Integer.toHexString((int) args[0]));
        // Invoked directly on this thread, so the strings are set before the assertion reads them;
        // the config argument is not used here.
        view.mRenderer.onSurfaceCreated(gl, null);
        // In the GL standard 0x1f00 to 0x1f03 are GL_VENDOR, GL_RENDERER, GL_VERSION and
        // GL_EXTENSIONS, so the name must come from the renderer string.
        assertEquals(Arrays.asList("gl string 1f01", "gl string 1f00", "gl string 1f02", "gl string 1f03"),
                Arrays.asList(view.getGpuName(), view.getGpuVendor(), view.getGpuVersion(), view.getGpuExtensions()));
    }
}
