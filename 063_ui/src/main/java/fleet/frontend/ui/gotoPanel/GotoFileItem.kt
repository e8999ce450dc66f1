/*
 * Entries of the Goto file list: open documents, files with an optional offset, and separators,
 * each with an id built from its fields.
 */
package fleet.frontend.ui.gotoPanel

import fleet.api.FileAddress
import fleet.common.fs.RelativePath
import fleet.util.UID

sealed class GotoFileItem(val id: Any) {
  data class Document(
    val documentId: UID,
    val fileName: String,
    val groupTitle: String? = null,
    val visible: Boolean,
  ) : GotoFileItem("$fileName:$documentId")

  data class FileItem(
    val fileName: String,
    val fileAddress: FileAddress,
    val relativePath: RelativePath?,
    val offset: Long?,
    val groupTitle: String? = null,
    val visible: Boolean,
  ) : GotoFileItem("$fileName:$fileAddress:$offset")

  /**
   * A fresh Object makes every separator's id distinct.
   */
  class Separator : GotoFileItem(Object())
}
