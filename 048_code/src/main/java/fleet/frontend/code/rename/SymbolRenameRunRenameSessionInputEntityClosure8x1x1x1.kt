/*
 * Places the caret in the given editor at the main editor caret's distance from the marked leaf
 * start, optionally passing the text input's selection bounds.
 */
package fleet.frontend.code.rename

import andel.editor.MutableEditor
import andel.editor.setCaretAtOffset

import fleet.common.document.EditorEntity
import fleet.common.document.SharedRangeMarker
import fleet.common.document.textRange
import fleet.frontend.editor.multiCaret

import elnovia.model.components.TextInputData

internal class SymbolRenameRunRenameSessionInputEntityClosure8x1x1x1(
  private val textInput: TextInputData,
  private val editorEntity: EditorEntity,
  private val initialLeafMarker: SharedRangeMarker,
  private val selectAll: Boolean,
  private val sessionEntity: RenameNewSessionEntity
) : (MutableEditor) -> Unit {
  override fun invoke(editor: MutableEditor) {
    // The selection is read from the text input's editor, not from the editor being changed.
    val originalSelection = textInput.editor.multiCaret.primaryCaret.selection
    // For example, a caret at 105 with the leaf marker starting at 100 gives offset 5.
    val newlineOffset = editorEntity.multiCaret.primaryCaret.offset - initialLeafMarker.textRange.start
    // The selection bounds are passed only when selectAll is on and auto-rename-on-typing is off.
    if (selectAll && !sessionEntity.autoRenameOnTypingMode) {
      editor.setCaretAtOffset(newlineOffset, originalSelection.start, originalSelection.end)
    }
    else {
      editor.setCaretAtOffset(newlineOffset)
    }
  }
}
