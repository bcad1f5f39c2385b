/*
 * Models the rows of a scanned document's field list for a RecyclerView. Each FieldViewModel holds
 * a Field and each SectionViewModel a title, and both carry their row kind up to the base class.
 * The view holders find their child views once, when the holder is created, so binding a recycled
 * row needs no lookup. DocumentFieldDiffCallback tells the adapter which rows stay, move or change
 * between two lists.
 */
package io.gallero.sdk.ui.view.genericdocument.list

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import io.gallero.genericdocument.entity.Field
import io.gallero.sdk.ui.genericdocument.R
import io.gallero.sdk.ui.genericdocument.databinding.GalleroSdkGenericDocumentSectionItemBinding

/** The kinds of rows in the field list: a recognised field, or the title of a child document. */
enum class GenericDocumentListViewType { FIELD, SECTION }

class FieldViewModel(val field: Field) : GenericDocumentListViewModel(GenericDocumentListViewType.FIELD)

class SectionViewModel(val title: String) : GenericDocumentListViewModel(GenericDocumentListViewType.SECTION)

abstract class DocumentItemViewHolder(view: View) : RecyclerView.ViewHolder(view)

class DocumentFieldItemViewHolder(view: View) : DocumentItemViewHolder(view) {
    val value: TextView = view.findViewById(R.id.generic_document_field_value)
    val type: TextView = view.findViewById(R.id.generic_document_field_type)
    val image: ImageView = view.findViewById(R.id.generic_document_field_image)
    val confidenceImage: ImageView = view.findViewById(R.id.generic_document_field_confidence_image)
    val confidence: TextView = view.findViewById(R.id.generic_document_field_confidence)
    val confidenceLayout: View = view.findViewById(R.id.generic_document_field_confidence_layout)
}

class DocumentSectionItemViewHolder(view: View) : DocumentItemViewHolder(view) {
    /**
     * Section rows go through the generated view binding and keep only its value text view.
     */
    val value: TextView = GalleroSdkGenericDocumentSectionItemBinding.bind(view).genericDocumentFieldValue
}

/** Rows are the same when they show the same field, or the same section title. */
class DocumentFieldDiffCallback : DiffUtil.ItemCallback<GenericDocumentListViewModel>() {
    override fun areItemsTheSame(oldItem: GenericDocumentListViewModel, newItem: GenericDocumentListViewModel): Boolean = when {
        // Field rows match by field type alone, so a field read again with a new value stays the
        // same row and is re-bound. A field row and a section row never match.
        oldItem is FieldViewModel && newItem is FieldViewModel -> oldItem.field.type == newItem.field.type
        oldItem is SectionViewModel && newItem is SectionViewModel -> oldItem.title == newItem.title
        else -> false
    }

    override fun areContentsTheSame(oldItem: GenericDocumentListViewModel, newItem: GenericDocumentListViewModel): Boolean =
        if (oldItem is FieldViewModel && newItem is FieldViewModel) oldItem.field === newItem.field else areItemsTheSame(oldItem, newItem)
}
