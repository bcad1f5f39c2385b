/*
 * An immutable result of one licence check; each getter returns its constructor argument
 * unchanged.
 */
package io.gallero.sap;

import androidx.annotation.Nullable;

import java.util.Date;

/**
 * The licence's status, its expiry date (null when it has none) and the check's message.
 */
public class SdkLicenseInfo {
    private final Status status;
    @Nullable
    private final Date expirationDate;
    private final String licenseStatusMessage;

    public SdkLicenseInfo(Status status, @Nullable Date expirationDate, String licenseStatusMessage) {
        this.status = status;
        this.expirationDate = expirationDate;
        this.licenseStatusMessage = licenseStatusMessage;
    }

    /**
     * Only Okay counts as valid; NotSet and Invalid both give false.
     */
    public boolean isValid() {
        return status == Status.Okay;
    }

    public Status getStatus() {
        return status;
    }

    @Nullable
    public Date getExpirationDate() {
        return expirationDate;
    }

    public String getLicenseStatusMessage() {
        return licenseStatusMessage;
    }
}
