/*
 * Wraps a file as an AI attachment. Its content is the file's text. The caller supplies the popup
 * icon and text, and the inlay reuses that popup text.
 */
package fleet.ai.frontend

import fleet.ai.frontend.markdown.InlineLinkInfo
import fleet.api.FileAddress
import fleet.common.fs.relativePath
import elnovia.model.ThemeKey

internal class FileAttachment(
    private val fileAddress: FileAddress,
    override val popupIconKey: ThemeKey<String>?,
    override val popupText: String,
) : AiAttachment {
    override fun name(): String {
        // Prefers the path relative to its root, even when validation is broken, and falls back to
        // the bare file name when relativePath returns null.
        val filePath = fileAddress.relativePath(worksWithBrokenValidation = true)?.joinToString(true) ?: fileAddress.path.name
        return "file $filePath"
    }

    override suspend fun content(): String? {
        return getTextOfFile(fileAddress)
    }

    override val key: FileAddress = fileAddress
    override val inlayText: String = popupText
    override val grayText: String = fileAddress.path.name
    override val markdownLink: String = InlineLinkInfo.encodeToMarkdown(fileAddress)
}
