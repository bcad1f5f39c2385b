// Stand-in for the SDK's camera API (the camera is a device): an auto-snapping controller takes a
// picture when its engine finds a good frame; the callback may take over the snap.
package io.gallero.sdk.camera.autosnapping;

public interface IAutoSnappingController {
    interface Callback {
        /** Returns true when it handled the snap itself. */
        boolean onAutoSnapping();
    }
}
