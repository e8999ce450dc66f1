/*
 * Replaces the text under the shared marker's current range with the session's initial leaf text
 * in the given editor's document.
 */
package fleet.frontend.code.rename

import andel.editor.MutableEditor
import andel.editor.replaceRange

import fleet.common.document.SharedRangeMarker
import fleet.common.document.textRange

internal class SymbolRenameRunRenameSessionClosure8x1(
  private val initialLeafMarker: SharedRangeMarker,
  private val sessionEntity: RenameNewSessionEntity
) : (MutableEditor) -> Unit {
  override fun invoke(editor: MutableEditor) {
    editor.document.replaceRange(initialLeafMarker.textRange, sessionEntity.initialLeafText)
  }
}
