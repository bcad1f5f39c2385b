/*
 * Contract between the field list view and its view model. The view model exposes documents,
 * scanning step, average confidence and the details flag as read-only StateFlows, along with
 * callbacks for user actions. attachViewModel hands the view model to the view.
 */
package io.gallero.sdk.ui.view.genericdocument.list

import io.gallero.genericdocument.entity.GenericDocument
import io.gallero.sdk.ui.view.genericdocument.DocumentRecognitionStep
import kotlinx.coroutines.flow.StateFlow

interface IGenericDocumentFieldListView {

    interface ViewModel {
        val documents: StateFlow<List<GenericDocument>>
        val scanningStep: StateFlow<DocumentRecognitionStep>
        val averageConfidence: StateFlow<Double>
        val detailsOpened: StateFlow<Boolean>
        fun clearClick()
        fun submitButtonClick()
        fun detailsOpened()
        fun detailsClosed()
    }

    fun attachViewModel(viewModel: IGenericDocumentFieldListView.ViewModel)
}
