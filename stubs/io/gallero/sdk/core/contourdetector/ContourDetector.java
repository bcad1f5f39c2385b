// Stand-in for the SDK's document contour detector (native code that runs only on a device). It works on what a run
// feeds it (see stub.feed.ScannerFeed), once the licence check for its feature passed; refused, it
// finds nothing. A report for the "ContourDetector" engine is a detection result, then the
// polygon's corners as x,y pairs in relative coordinates, e.g. "OK 0.1,0.1 0.9,0.1 0.9,0.9 0.1,0.9".
package io.gallero.sdk.core.contourdetector;

import android.graphics.PointF;

import io.gallero.sap.SdkFeature;
import stub.feed.ScannerFeed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ContourDetector {

    /** What the detector found on an image: how the document stands, its corners and its edges. */
    public static final class Result {
        private final DetectionResult detectionResult;
        private final List<PointF> polygon;

        Result(DetectionResult detectionResult, List<PointF> polygon) {
            this.detectionResult = detectionResult;
            this.polygon = polygon;
        }

        public DetectionResult getDetectionResult() {
            return detectionResult;
        }

        public List<PointF> getPolygon() {
            return polygon;
        }

        /** The polygon's top and bottom edges. */
        public List<Line2D> getHorizontalLines() {
            return edges(0);
        }

        /** The polygon's right and left edges. */
        public List<Line2D> getVerticalLines() {
            return edges(1);
        }

        private List<Line2D> edges(int first) {
            List<Line2D> lines = new ArrayList<>();
            for (int i = first; i < polygon.size(); i += 2) {
                lines.add(new Line2D(polygon.get(i), polygon.get((i + 1) % polygon.size())));
            }
            return lines;
        }
    }

    private double acceptedAngleScore;
    private double acceptedSizeScore;

    public double getAcceptedAngleScore() {
        return acceptedAngleScore;
    }

    public void setAcceptedAngleScore(double acceptedAngleScore) {
        this.acceptedAngleScore = acceptedAngleScore;
    }

    public double getAcceptedSizeScore() {
        return acceptedSizeScore;
    }

    public void setAcceptedSizeScore(double acceptedSizeScore) {
        this.acceptedSizeScore = acceptedSizeScore;
    }

    /** Detects the document on a frame's or a picture's bytes: what the run fed for that image. */
    public Result detect(byte[] data) {
        String report = ScannerFeed.licensed(SdkFeature.DocumentDetection) ? ScannerFeed.reportFor("ContourDetector", data) : null;
        if (report == null || report.trim().isEmpty()) {
            return new Result(DetectionResult.ERROR_NOTHING_DETECTED, Collections.emptyList());
        }
        String[] words = report.trim().split("\\s+");
        List<PointF> polygon = new ArrayList<>();
        for (int i = 1; i < words.length; i++) {
            String[] xy = words[i].split(",");
            polygon.add(new PointF(Float.parseFloat(xy[0]), Float.parseFloat(xy[1])));
        }
        return new Result(DetectionResult.valueOf(words[0]), polygon);
    }
}
