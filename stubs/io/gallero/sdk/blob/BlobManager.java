// Stand-in for the SDK's store of the engines' data files (native code that runs only on a device).
package io.gallero.sdk.blob;

public class BlobManager {
}
