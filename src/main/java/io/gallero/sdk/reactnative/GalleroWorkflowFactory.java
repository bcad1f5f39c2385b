/*
 * Turns a JavaScript options map into a one-step scanning workflow for medical certificates. The
 * map's optional keys supply page aspect ratios, footer texts, the recognition error text and
 * whether to capture the page, and absent keys fall back to fixed defaults. A validation handler
 * built from the error text is passed into the single scan step, so a step result without
 * successful recognition is rejected.
 */
package io.gallero.sdk.reactnative;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;

import io.gallero.sdk.core.contourdetector.PageAspectRatio;
import io.gallero.sdk.mcrecognizer.entity.MedicalCertificateRecognizerResult;
import io.gallero.sdk.ui.entity.workflow.DisabilityCertificateWorkflowStepResult;
import io.gallero.sdk.ui.entity.workflow.ScanDisabilityCertificateWorkflowStep;
import io.gallero.sdk.ui.entity.workflow.Workflow;
import io.gallero.sdk.ui.entity.workflow.WorkflowStep;
import io.gallero.sdk.ui.entity.workflow.WorkflowStepError;

import java.util.ArrayList;
import java.util.List;

public class GalleroWorkflowFactory {

    /**
     * Creates and configures a single-step workflow for scanning and recognizing a medical certificate.
     */
    public static Workflow createMedicalCertificateWorkflowStep(ReadableMap params) {
        // Stays empty unless the map carries an aspectRatios array, and in that case the empty
        // list is what the scan step receives.
        final List<PageAspectRatio> aspectRatios = new ArrayList<PageAspectRatio>() {};

        if (params.hasKey("aspectRatios")) {
            aspectRatios.clear();
            ReadableArray ratios = params.getArray("aspectRatios");
            for (int i = 0; i < ratios.size(); ++i) {
                // Each entry must be a map with numeric width and height; for example, width 210
                // and height 297 yield one PageAspectRatio(210, 297).
                ReadableMap ratio = ratios.getMap(i);
                double width = ratio.getDouble("width");
                double height = ratio.getDouble("height");
                aspectRatios.add(new PageAspectRatio(width, height));
            }
        }

        final String footerTitle = params.hasKey("footerTitle") ? params.getString("footerTitle") : "Scan Medical Certificate";
        final String footerSubtitle = params.hasKey("footerSubtitle") ? params.getString("footerSubtitle") : "Please align the form in the frame";
        // The value is read from the key recognitionErrorTitle, not from a key named after the
        // variable.
        final String recognitionErrorText = params.hasKey("recognitionErrorTitle") ? params.getString("recognitionErrorTitle") : "This does not seem to be a valid certificate.";
        final boolean shouldCapturePage = params.hasKey("shouldCapturePage") ? params.getBoolean("shouldCapturePage") : true;

        WorkflowStep.WorkflowStepValidationHandler validationHandler =
            new WorkflowStep.WorkflowStepValidationHandler<DisabilityCertificateWorkflowStepResult>() {
                @Override
                public WorkflowStepError invoke(DisabilityCertificateWorkflowStepResult result) {
                    final MedicalCertificateRecognizerResult mcResult = result.getMedicalCertificateResult();
                    // A missing recognizer result, or one flagged unsuccessful, yields error code
                    // 1 shown as a toast, while returning null lets the step's result stand.
                    if (mcResult == null || !mcResult.recognitionSuccessful) {
                        return new WorkflowStepError(1, recognitionErrorText, WorkflowStepError.ShowMode.TOAST);
                    }
                    return null;
                }
            };

        final ArrayList<WorkflowStep> steps = new ArrayList<WorkflowStep>() {{
            add(new ScanDisabilityCertificateWorkflowStep(
                footerTitle,
                footerSubtitle,
                aspectRatios,
                shouldCapturePage,
                validationHandler
            ));
        }};

        return new Workflow(steps, "Medical Certificate");
    }
}
