/*
 * Bundles one changed file's nullable address, change kind and editor entity, plus optional
 * line-number width and renderer overrides defaulting to null.
 */
package fleet.frontend.code.daemon.ui

import fleet.api.FileAddress
import fleet.common.document.EditorEntity
import fleet.frontend.ui.editor.LineNumberRenderer

internal data class ChangedFile(
  val fileAddress: FileAddress?,
  val changeKind: FileChangeKind,
  val editorEntity: EditorEntity,
  val lineNumberCustomWidth : Int? = null,
  val lineNumberCustomRenderer : LineNumberRenderer? = null,
)
