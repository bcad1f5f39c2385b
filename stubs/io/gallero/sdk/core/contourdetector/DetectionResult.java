// Stand-in for the SDK's contour detector API (native code): how a document stands in a frame.
package io.gallero.sdk.core.contourdetector;

public enum DetectionResult {
    OK,
    OK_BUT_TOO_SMALL,
    OK_BUT_BAD_ANGLES,
    OK_BUT_BAD_ASPECT_RATIO,
    OK_OFF_CENTER,
    ERROR_NOTHING_DETECTED,
    ERROR_TOO_NOISY,
    ERROR_TOO_DARK
}
