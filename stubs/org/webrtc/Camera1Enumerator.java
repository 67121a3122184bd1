// Stand-in for WebRTC's Camera1Enumerator (lists android.hardware.Camera's cameras; its capturers show nothing) (WebRTC ships only as a native Android build, which cannot load in the JVM).
package org.webrtc;

import android.content.Context;
import android.hardware.Camera;

import java.util.Arrays;

/**
 * Lists android.hardware.Camera devices, but its capturers open no camera and deliver no frames,
 * unlike WebRTC's.
 */
public class Camera1Enumerator implements CameraEnumerator {
    @Override
    public String[] getDeviceNames() {
        String[] names = new String[Camera.getNumberOfCameras()];
        for (int i = 0; i < names.length; i++) {
            names[i] = "Camera " + i;
        }
        return names;
    }

    @Override
    public boolean isFrontFacing(String deviceName) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(Integer.parseInt(deviceName.substring(7)), info);
        return info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
    }

    @Override
    public CameraVideoCapturer createCapturer(String deviceName, CameraVideoCapturer.CameraEventsHandler eventsHandler) {
        return new Capturer(deviceName, eventsHandler);
    }

    private class Capturer implements CameraVideoCapturer {
        private String deviceName;
        private final CameraEventsHandler events;
        private boolean capturing;

        Capturer(String deviceName, CameraEventsHandler events) {
            this.deviceName = deviceName;
            this.events = events;
        }

        @Override
        public void initialize(SurfaceTextureHelper surfaceTextureHelper, Context context, CapturerObserver capturerObserver) {}

        @Override
        public void startCapture(int width, int height, int framerate) {
            capturing = true;
            events.onCameraOpening(deviceName);
        }

        @Override
        public void stopCapture() {
            if (capturing) {
                capturing = false;
                events.onCameraClosed();
            }
        }

        @Override
        public void switchCamera(CameraSwitchHandler switchEventsHandler) {
            String[] names = getDeviceNames();
            // With only one camera this reports success on the same device, where WebRTC calls
            // onCameraSwitchError instead.
            deviceName = names[(Arrays.asList(names).indexOf(deviceName) + 1) % names.length];
            switchEventsHandler.onCameraSwitchDone(isFrontFacing(deviceName));
        }

        @Override
        public boolean isScreencast() {
            return false;
        }

        @Override
        public void dispose() {}
    }
}
