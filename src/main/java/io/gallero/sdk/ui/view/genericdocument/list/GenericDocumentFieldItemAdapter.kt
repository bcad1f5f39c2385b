/*
 * Shows recognized document fields and section headings as RecyclerView rows. getItemViewType
 * picks a GenericDocumentListViewType ordinal for each item, onCreateViewHolder inflates the
 * matching layout and applies colors from the configuration, and onBindViewHolder fills in text,
 * the field image and a confidence badge. The configuration is read through the Provider on each
 * create and bind, not stored.
 */
package io.gallero.sdk.ui.view.genericdocument.list

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import io.gallero.genericdocument.entity.CommonFieldType
import io.gallero.sdk.ui.genericdocument.R
import javax.inject.Provider
import kotlin.math.roundToInt

class GenericDocumentFieldItemAdapter(
    private val context: Context,
    private val configProvider: Provider<GenericDocumentFieldListView.Configuration>
): ListAdapter<GenericDocumentListViewModel, DocumentItemViewHolder>(DocumentFieldDiffCallback()) {

    companion object {
        /**
         * Alpha out of 255 for the field type label, about 70% of the primary color.
         */
        private const val TYPE_TITLE_FIELD_ALPHA = 180
        /**
         * Alpha out of 255 for the field image's background tint, about 39% of the primary color.
         */
        private const val IMAGE_GENERIC_DOCUMENT_FIELD_ALPHA = 100
    }

    /**
     * Colors are set once per holder here because they don't depend on the item, and holders are
     * reused across positions.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DocumentItemViewHolder {
        return when (viewType) {
            GenericDocumentListViewType.FIELD.ordinal -> {
                val view = LayoutInflater.from(context)
                    .inflate(R.layout.gallero_sdk_generic_document_field_item, parent, false)
                val viewHolder = DocumentFieldItemViewHolder(view)

                // The type label and image keep the primary RGB but lower its alpha; e.g. an
                // opaque 0xFF1E88E5 gives the label 0xB41E88E5.
                configProvider.get().primaryColor.let {
                    viewHolder.value.setTextColor(it)
                    viewHolder.type.setTextColor(
                        Color.argb(TYPE_TITLE_FIELD_ALPHA, Color.red(it), Color.green(it), Color.blue(it))
                    )
                    viewHolder.image.backgroundTintList = ColorStateList
                        .valueOf(
                            Color.argb(IMAGE_GENERIC_DOCUMENT_FIELD_ALPHA, Color.red(it), Color.green(it), Color.blue(it))
                        )
                }

                configProvider.get().fieldConfidenceTextColor.let {
                    viewHolder.confidenceImage.imageTintList = ColorStateList.valueOf(it)
                    viewHolder.confidence.setTextColor(it)
                }

                viewHolder
            }
            GenericDocumentListViewType.SECTION.ordinal -> {
                val view = LayoutInflater.from(context)
                    .inflate(R.layout.gallero_sdk_generic_document_section_item, parent, false)
                val viewHolder = DocumentSectionItemViewHolder(view)

                configProvider.get().primaryColor.let {
                    viewHolder.value.setTextColor(it)
                }

                viewHolder
            }
            else -> {
                throw IllegalArgumentException("Unknown type of view holder $viewType")
            }
        }
    }

    /**
     * The when has no else, so a new sealed subclass won't compile until it gets a view type here.
     */
    override fun getItemViewType(position: Int): Int = when (getItem(position)) {
        is FieldViewModel -> GenericDocumentListViewType.FIELD.ordinal
        is SectionViewModel -> GenericDocumentListViewType.SECTION.ordinal
    }

    /**
     * The holder casts rely on getItemViewType having chosen the layout, so both must change
     * together.
     */
    override fun onBindViewHolder(holder: DocumentItemViewHolder, position: Int) {
        when (val item = getItem(position)) {
            is FieldViewModel -> {
                holder as DocumentFieldItemViewHolder
                val field = item.field

                holder.image.setImageBitmap(field.image)

                holder.value.text = field.value?.text

                // Falls back to the raw type name when the configured map has no entry or no
                // display text.
                holder.type.text =
                    configProvider.get().fieldsDisplayMap[field.type.normalizedName]
                        ?.defaultDisplayText ?: field.type.name

                // Photo and signature fields always count as fully confident.
                val isPhotoOrSignature =
                    field.type.commonType in listOf(CommonFieldType.Signature, CommonFieldType.Photo)

                // Blank or missing text also counts as 1.0 and shows a check; non-blank text
                // without a confidence counts as 0.0 and shows a cross.
                val confidence = if (isPhotoOrSignature || field.value?.text.isNullOrBlank()) {
                    1.0f
                } else {
                    field.value?.confidence
                        ?: 0.0f
                }

                // Cleared because holders are recycled; otherwise an earlier percentage would stay
                // beside an icon.
                holder.confidence.text = ""
                // Full confidence shows a check mark, zero a cross, anything else the percentage.
                if (isPhotoOrSignature) {
                    holder.value.text = configProvider.get().imageTitle
                    holder.confidenceImage.visibility = View.VISIBLE
                    holder.confidenceImage.setImageResource(R.drawable.generic_document_scanner_checked)
                } else if (confidence == 1.0f) {
                    holder.confidenceImage.visibility = View.VISIBLE
                    holder.confidenceImage.setImageResource(R.drawable.generic_document_scanner_checked)
                } else if (confidence == 0.0f) {
                    holder.confidenceImage.visibility = View.VISIBLE
                    holder.confidenceImage.setImageResource(R.drawable.generic_document_scanner_crossed)
                } else {
                    // Example: 0.734 becomes 73.4 and shows as 73.
                    holder.confidence.text = (confidence * 100).roundToInt().toString()
                    holder.confidenceImage.visibility = View.GONE
                }

                val config = configProvider.get()
                // Thresholds are strict: exactly 0.9 gets moderate and exactly 0.5 gets low.
                holder.confidenceLayout.backgroundTintList = when {
                    confidence > 0.9 -> ColorStateList.valueOf(config.fieldConfidenceHighColor)
                    confidence > 0.5 -> ColorStateList.valueOf(config.fieldConfidenceModerateColor)
                    else -> ColorStateList.valueOf(config.fieldConfidenceLowColor)
                }
            }
            is SectionViewModel -> {
                (holder as DocumentSectionItemViewHolder).value.text = item.title
            }
        }
    }
}
