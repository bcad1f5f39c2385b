// Stand-in for the SDK's native licence library, which ships only as a device binary and holds
// SapManager's native methods. It always refuses: no key, start or setting makes a licence valid.
// Without a key the status is "not set"; a key that is installed is refused as invalid.
package io.gallero.sap;

final class LicenseNatives {
    private static volatile boolean keyInstalled;

    private LicenseNatives() {
    }

    static void install(Object context, byte[] licenseKey) {
        keyInstalled = true;
    }

    static int getStatusOfLicense() {
        return (keyInstalled ? Status.Invalid : Status.NotSet).getCode();
    }

    static long getLicenseExpiration() {
        return 0L;
    }

    static String getLicenseErrorMessage() {
        return keyInstalled ? "The licence key is not valid." : "No licence key is installed.";
    }

    /** The library reports its own checks' failures to this handler; the engine stand-ins check
     * through SapManager, which reports to the same handler. */
    static void setLicenseFailureHandler(SDKLicenseErrorHandler handler) {
    }

    static boolean active() {
        return false;
    }

    static boolean enabled(int featureCode) {
        return false;
    }
}
