package io.gallero.sdk.persistence

import android.content.Context
import java.io.File
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Where the files of pages lie: one folder per page, named by its id, under the app's files.
 */
@Singleton
class PageFileStorage @Inject constructor(context: Context) {

    enum class PageFileType(val fileName: String) {
        /** The picture as it was taken. */
        ORIGINAL("original.jpg"),
        /** The page's document image, made from the original. */
        DOCUMENT("document.jpg")
    }

    val pagesDirectory = File(context.filesDir, "gallero_sdk/pages")

    fun getImageFile(pageId: String, type: PageFileType): File = File(File(pagesDirectory, pageId), type.fileName)
}
