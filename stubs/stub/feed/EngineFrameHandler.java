// The part that the frame handlers of the engine stand-ins share (the engines are native code that
// cannot run here). As the engines do, a frame handler checks the licence for its feature on every
// frame (ScannerFeed.licensed); SapManager's natives stand-in always refuses, so every frame gives
// a Failure with the SdkLicenseError, unless the run or test started behind the check. detect() is
// the engine's work on a frame: what the run fed the engine for that image (see ScannerFeed), or
// ZXing's decoding for barcodes.
package stub.feed;

import io.gallero.sap.SdkFeature;
import io.gallero.sap.SdkLicenseInfo;
import io.gallero.sdk.SdkLicenseError;
import io.gallero.sdk.camera.FrameHandler;
import io.gallero.sdk.camera.FrameHandlerResult;
import io.gallero.sdk.security.SapSingleton;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class EngineFrameHandler<T, H extends EngineFrameHandler.ResultHandler<T>> implements FrameHandler {

    /** Each engine's frame handler names its own ResultHandler, extending this one. */
    public interface ResultHandler<T> {
        boolean handle(FrameHandlerResult<T, SdkLicenseError> result);
    }

    private final SdkFeature feature;
    private final List<H> resultHandlers = new CopyOnWriteArrayList<>();
    private volatile boolean enabled = true;

    protected EngineFrameHandler(SdkFeature feature) {
        this.feature = feature;
    }

    public void addResultHandler(H handler) {
        resultHandlers.add(handler);
    }

    public void removeResultHandler(H handler) {
        resultHandlers.remove(handler);
    }

    public void clearResultHandlers() {
        resultHandlers.clear();
    }

    public List<H> getResultHandlers() {
        return resultHandlers;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public boolean handleFrame(FrameHandler.Frame frame) {
        if (!enabled) {
            return false;
        }
        if (ScannerFeed.licensed(feature)) {
            return notifyResultHandlers(new FrameHandlerResult.Success<>(detect(frame)));
        }
        SdkLicenseInfo info = SapSingleton.getInstance().getLicenseStatus();
        return notifyResultHandlers(new FrameHandlerResult.Failure<>(
                new SdkLicenseError(info.getStatus().getCode(), feature.getCode(), info.getLicenseStatusMessage())));
    }

    /** Hands the result to every result handler; true when one of them consumed it. */
    private boolean notifyResultHandlers(FrameHandlerResult<T, SdkLicenseError> result) {
        boolean consumed = false;
        for (H handler : resultHandlers) {
            consumed |= handler.handle(result);
        }
        return consumed;
    }

    /** The engine's work on a frame. */
    public abstract T detect(FrameHandler.Frame frame);
}
