/*
 * Wraps a file picked in the goto panel as an AI attachment, deriving its key, gray path text,
 * markdown link and lazily read content from the item's file address.
 */
package fleet.ai.frontend

import fleet.ai.frontend.markdown.InlineLinkInfo
import fleet.api.FileAddress
import fleet.common.fs.relativePath
import fleet.frontend.ui.gotoPanel.GotoFileItem
import elnovia.model.ThemeKey

class FileAttachment(
  val fileItem: GotoFileItem.FileItem,
  override val popupIconKey: ThemeKey<String>?,
  override val popupText: String
) : AiAttachment {

  override val key: FileAddress = fileItem.fileAddress
  override val inlayText: String = popupText
  /**
   * Gray text is null when the item has no relative path.
   */
  override val grayText: String? = fileItem.relativePath?.joinToString(true)
  override fun name(): String {
    // This uses the relative path of the file address; when that is null, name falls back to the
    // bare file name.
    val relativePathToFile = fileItem.fileAddress.relativePath(true)?.joinToString(true)
    return if (relativePathToFile != null) "file $relativePathToFile" else "file ${fileItem.fileName}"
  }
  override val markdownLink: String = InlineLinkInfo.encodeToMarkdown(fileItem.fileAddress)

  override suspend fun content(): String? = getTextOfFile(fileItem.fileAddress)

}
