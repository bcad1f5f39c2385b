/*
 * Base of list rows, each carrying its GenericDocumentListViewType.
 */
package io.gallero.sdk.ui.view.genericdocument.list

sealed class GenericDocumentListViewModel(
    val type: GenericDocumentListViewType,
)
