// Stand-in for the SDK's page processing (cropping, rotating and filtering page images) (native code that runs only on a device).
package io.gallero.sdk.docprocessing;

public class PageProcessor {
}
