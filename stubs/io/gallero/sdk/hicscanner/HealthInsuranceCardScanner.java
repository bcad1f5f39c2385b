// Stand-in for the SDK's health insurance card scanner (native code that runs only on a device). It works on what a run
// feeds it (see stub.feed.ScannerFeed); its frame handler checks the licence first.
package io.gallero.sdk.hicscanner;

public class HealthInsuranceCardScanner {
}
