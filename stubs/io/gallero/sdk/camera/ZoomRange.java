// Stand-in for the SDK's camera API (the camera is a device): the range of optical zoom to use.
package io.gallero.sdk.camera;

import java.io.Serializable;

public class ZoomRange implements Serializable {
    public final float minZoom;
    public final float maxZoom;

    public ZoomRange(float minZoom, float maxZoom) {
        this.minZoom = minZoom;
        this.maxZoom = maxZoom;
    }
}
