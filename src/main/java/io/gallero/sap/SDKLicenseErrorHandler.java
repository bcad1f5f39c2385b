package io.gallero.sap;

import androidx.annotation.Nullable;

/**
 * Told of each failed licence check: the status code, the code of the feature that was checked,
 * and the check's message.
 */
public interface SDKLicenseErrorHandler {
    void handle(int code, int sdk, @Nullable String message);
}
