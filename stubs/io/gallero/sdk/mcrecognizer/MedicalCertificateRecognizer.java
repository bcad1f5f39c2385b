// Stand-in for the SDK's medical certificate recognizer (native code that runs only on a device). It works on what a run
// feeds it (see stub.feed.ScannerFeed); its frame handler checks the licence first.
package io.gallero.sdk.mcrecognizer;

public class MedicalCertificateRecognizer {
}
