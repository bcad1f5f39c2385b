package io.gallero.sap;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import java.nio.charset.Charset;
import java.util.Date;

public class SapManager {
    /**
     * Until setLicenceErrorHandler is called, license failures are reported to this no-op handler
     * and are silently dropped.
     */
    private SDKLicenseErrorHandler handler = new SDKLicenseErrorHandler() {
        @Override
        public void handle(int code, int sdk, @Nullable String message) {
            // empty implementation
        }
    };

    public void install(Context context, String license) {
        if (!TextUtils.isEmpty(license)) {
            // A null or empty key skips native install. Otherwise a NUL char is appended so the
            // native side gets a zero-terminated ASCII byte array, e.g. "ab" becomes the bytes
            // 'a', 'b', 0.
            install(context, (license + (char) 0).getBytes(Charset.forName("ASCII")));
        }
        // The handler is registered with native code even when no key was installed.
        setLicenseFailureHandler(handler);
    }

    public boolean isLicenseActive() {
        return active();
    }

    /**
     * Returns true if a valid license was provided otherwise returns false. Does not automatically
     * call SDK's error handling.
     *
     * @param sdkFeature Gallero SDK feature to check. Can be {@code SdkFeature.NoSdkFeature} to ignore.
     */
    public boolean checkLicenseStatusSilently(SdkFeature sdkFeature) {
        return isFeatureActive(sdkFeature, getLicenseStatus());
    }

    private boolean isFeatureActive(SdkFeature sdkFeature, SdkLicenseInfo licenseInfo) {
        // The license must be valid in every case. NoSdkFeature skips only the per-feature check.
        return licenseInfo.isValid() && (sdkFeature == SdkFeature.NoSdkFeature || enabled(sdkFeature.getCode()));
    }

    /**
     * Returns true if a valid license was provided otherwise returns false. Calls SDK's error handling.
     *
     * @param sdkFeature Gallero SDK feature to check. Can be {@code SdkFeature.NoSdkFeature} to ignore.
     */
    public Boolean checkLicenseStatus(SdkFeature sdkFeature) {
        final SdkLicenseInfo licenseInfo = getLicenseStatus();
        final boolean isLicenseValid = isFeatureActive(sdkFeature, licenseInfo);
        if (!isLicenseValid) {
            // The handler runs only on failure, and with the code of the feature that was asked
            // for.
            handleLicenceStatusError(licenseInfo.getStatus(), sdkFeature, licenseInfo.getLicenseStatusMessage());
        }
        return isLicenseValid;
    }

    private void handleLicenceStatusError(Status status, SdkFeature sdkFeature, String message) {
        handler.handle(status.getCode(), sdkFeature.getCode(), message);
    }


    /**
     * Sets the license error handler, also used by the native license check.
     */
    public void setLicenceErrorHandler(SDKLicenseErrorHandler licenceErrorHandler) {
        // Both copies must change together so Java-side checks and native checks report to the
        // same handler.
        handler = licenceErrorHandler;
        setLicenseFailureHandler(licenceErrorHandler);
    }

    public SdkLicenseInfo getLicenseStatus() {
        final int statusCode = getStatusOfLicense();
        final long expireCode = getLicenseExpiration();
        final String statusMessage = getLicenseErrorMessage();

        final Status status = Status.getByCode(statusCode);
        Date expireDate = null;
        // The native value is in seconds and 0 means no expiry, giving a null date. The multiply
        // is done in long, e.g. 86400 s becomes 86,400,000 ms.
        if (expireCode != 0L) expireDate = new Date(expireCode * 1000L);

        return new SdkLicenseInfo(status, expireDate, statusMessage);
    }

    private void install(Object context, byte[] licenseKey) {
        LicenseNatives.install(context, licenseKey);
    }

    private int getStatusOfLicense() {
        return LicenseNatives.getStatusOfLicense();
    }

    private long getLicenseExpiration() {
        return LicenseNatives.getLicenseExpiration();
    }

    private String getLicenseErrorMessage() {
        return LicenseNatives.getLicenseErrorMessage();
    }

    private void setLicenseFailureHandler(SDKLicenseErrorHandler handler) {
        LicenseNatives.setLicenseFailureHandler(handler);
    }

    private boolean active() {
        return LicenseNatives.active();
    }

    private boolean enabled(int featureCode) {
        return LicenseNatives.enabled(featureCode);
    }
}
