package com.ixlator.mv.webrtcsdk.useragent;

/**
 * Where the video views sit, in percent of their layouts, and how the camera captures.
 */
public class VideoConfiguration {
    public int LOCAL_X_CONNECTED = 72;
    public int LOCAL_Y_CONNECTED = 72;
    public int LOCAL_WIDTH_CONNECTED = 25;
    public int LOCAL_HEIGHT_CONNECTED = 25;
    public int LOCAL_X_CONNECTING = 0;
    public int LOCAL_Y_CONNECTING = 0;
    public int LOCAL_WIDTH_CONNECTING = 100;
    public int LOCAL_HEIGHT_CONNECTING = 100;
    public int REMOTE_X = 0;
    public int REMOTE_Y = 0;
    public int REMOTE_WIDTH = 100;
    public int REMOTE_HEIGHT = 100;
    public int cameraWidth = 640;
    public int cameraHeight = 480;
    public int cameraFrameRate = 30;
}
