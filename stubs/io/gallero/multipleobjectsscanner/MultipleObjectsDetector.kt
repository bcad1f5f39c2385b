// Stand-in for the SDK's multiple objects detector (native code that runs only on a device). It works on
// what a run feeds it (see stub.feed.ScannerFeed), once the licence check for its feature passed; refused, it
// finds nothing. The run reports the objects on an image as a JSON list of rectangles, [left, top, right,
// bottom] each, in relative coordinates (0 to 1).
package io.gallero.multipleobjectsscanner

import android.graphics.RectF
import io.gallero.sap.SdkFeature
import org.json.JSONArray
import stub.feed.ScannerFeed

class MultipleObjectsDetector {

    /** The range of aspect ratios, width to height, of the objects to find. */
    class Params(val minAspectRatio: Double, val maxAspectRatio: Double)

    var params = Params(0.0, Double.MAX_VALUE)

    /** The objects on the picture or frame that [data] came from, outlined in relative coordinates. */
    fun detect(data: ByteArray): List<RectF> {
        if (!ScannerFeed.licensed(SdkFeature.MultipleObjectsDetection)) return emptyList()
        val report = ScannerFeed.reportFor("MultipleObjectsDetector", data)?.let { JSONArray(it) } ?: return emptyList()
        return (0 until report.length()).map { index ->
            val rect = report.getJSONArray(index)
            RectF(rect.getDouble(0).toFloat(), rect.getDouble(1).toFloat(), rect.getDouble(2).toFloat(), rect.getDouble(3).toFloat())
        }
    }
}
