// Stand-in for the SDK's image filters (native code that runs only on a device).
package io.gallero.sdk.process;

public class ImageProcessor {
}
