// Stand-in for the SDK's camera API (the camera is a device): receives each preview frame. The
// frame holds NV21 data; the return value tells whether the handler consumed it.
package io.gallero.sdk.camera;

public interface FrameHandler {
    boolean handleFrame(Frame frame);

    final class Frame {
        public final byte[] data;
        public final int width;
        public final int height;
        public final int frameOrientation;

        public Frame(byte[] data, int width, int height, int frameOrientation) {
            this.data = data;
            this.width = width;
            this.height = height;
            this.frameOrientation = frameOrientation;
        }
    }
}
