// Stand-in for the SDK's NFC passport chip reader (a device). It answers a tag with what a run
// feeds it (see stub.feed.ScannerFeed), after checking the licence.
package io.gallero.sdk.nfcscanner.passport;

public class PassportNfcScanner {
}
