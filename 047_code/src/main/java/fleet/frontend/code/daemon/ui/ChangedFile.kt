/*
 * Holds one changed file for an editor view; fileAddress may be null, and null line-number fields
 * mean no custom width or renderer.
 */
package fleet.frontend.code.daemon.ui

import fleet.api.FileAddress
import fleet.common.document.EditorEntity
import fleet.frontend.ui.editor.LineNumberRenderer

data class ChangedFile(
  val fileAddress: FileAddress?,
  val changeKind: FileChangeKind,
  val editorEntity: EditorEntity,
  val lineNumberCustomWidth: Int? = null,
  val lineNumberCustomRenderer: LineNumberRenderer? = null
)
