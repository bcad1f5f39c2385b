// Stand-in for the SDK's image filters (native code that runs only on a device): the filters a
// page's document image may get.
package io.gallero.sdk.process;

public enum ImageFilterType {
    NONE,
    GRAYSCALE
}
