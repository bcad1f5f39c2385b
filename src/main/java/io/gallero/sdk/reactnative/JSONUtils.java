/*
 * enumList turns a JS array of names into enum constants, in array order and keeping duplicates,
 * and each extractor applies it to one key or builds a value from several keys. The additional
 * configuration takes each missing key from a freshly built default object.
 */
package io.gallero.sdk.reactnative;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;

import io.gallero.sdk.barcode.entity.BarcodeDocumentFormat;
import io.gallero.sdk.barcode.entity.BarcodeFormat;
import io.gallero.sdk.barcode.entity.BarcodeScannerAdditionalConfig;
import io.gallero.sdk.barcode.entity.EngineMode;
import io.gallero.sdk.barcode.entity.MSIPlesseyChecksumAlgorithm;
import io.gallero.sdk.ui.view.barcode.configuration.BarcodeScannerAdditionalConfiguration;

import java.util.ArrayList;
import java.util.EnumSet;

/**
 * Reads the barcode options of a JS configuration: lists of names give enum lists, and the
 * additional detection parameters fall back to their defaults where a key is missing.
 */
public final class JSONUtils {

    private JSONUtils() {
    }

    public static ArrayList<BarcodeFormat> extractBarcodeFormats(ReadableMap data) {
        return enumList(data.getArray("barcodeFormats"), BarcodeFormat.class);
    }

    public static ArrayList<BarcodeDocumentFormat> extractBarcodeDocumentFormats(ReadableMap data) {
        return enumList(data.getArray("acceptedDocumentFormats"), BarcodeDocumentFormat.class);
    }

    public static BarcodeScannerAdditionalConfiguration extractBarcodeScannerAdditionalConfig(ReadableMap data) {
        BarcodeScannerAdditionalConfiguration defaults = new BarcodeScannerAdditionalConfiguration();
        // Without the key, the default set is passed on as it is; with it, a new set holds only
        // the listed algorithms. So an empty array gives no algorithms rather than the defaults,
        // and repeated names collapse into one.
        EnumSet<MSIPlesseyChecksumAlgorithm> algorithms = BarcodeScannerAdditionalConfig.DEFAULT_MSI_PLESSEY_CHECKSUM_ALGORITHMS;
        if (data.hasKey("msiPlesseyChecksumAlgorithms")) {
            algorithms = EnumSet.noneOf(MSIPlesseyChecksumAlgorithm.class);
            algorithms.addAll(enumList(data.getArray("msiPlesseyChecksumAlgorithms"), MSIPlesseyChecksumAlgorithm.class));
        }
        // The arguments are positional, so their order must match the constructor's; for example
        // {"minimumTextLength": 4} alone gives 4 first and default values for every other
        // argument.
        return new BarcodeScannerAdditionalConfiguration(
                data.hasKey("minimumTextLength") ? data.getInt("minimumTextLength") : defaults.getMinimumTextLength(),
                data.hasKey("maximumTextLength") ? data.getInt("maximumTextLength") : defaults.getMaximumTextLength(),
                data.hasKey("minimum1DQuietZoneSize") ? data.getInt("minimum1DQuietZoneSize") : defaults.getMinimum1DQuietZoneSize(),
                data.hasKey("gs1DecodingEnabled") ? data.getBoolean("gs1DecodingEnabled") : defaults.getGs1DecodingEnabled(),
                algorithms,
                data.hasKey("stripCheckDigits") ? data.getBoolean("stripCheckDigits") : defaults.getStripCheckDigits(),
                data.hasKey("lowPowerMode") ? data.getBoolean("lowPowerMode") : defaults.getLowPowerMode());
    }

    /** The engine mode that JS names, or the default one. */
    public static EngineMode extractEngineMode(ReadableMap data) {
        // A name that matches no constant, including one in the wrong case, makes valueOf throw
        // IllegalArgumentException.
        return data.hasKey("engineMode") ? EngineMode.valueOf(data.getString("engineMode")) : EngineMode.NextGen;
    }

    /**
     * Each name must match a constant exactly, or Enum.valueOf throws IllegalArgumentException and
     * no list is returned.
     */
    private static <E extends Enum<E>> ArrayList<E> enumList(ReadableArray names, Class<E> type) {
        ArrayList<E> list = new ArrayList<>();
        for (int i = 0; i < names.size(); i++) {
            list.add(Enum.valueOf(type, names.getString(i)));
        }
        return list;
    }
}
