package elnovia.model.components.editor

import andel.editor.CaretPosition
import andel.editor.EditorCommandType
import andel.editor.MutableEditor
import andel.undo.DocumentUndoGroup
import andel.undo.RedoUndoGroupKey
import andel.undo.UndoGroupReference
import andel.undo.UndoInfo
import andel.undo.UndoUndoGroupKey
import andel.undo.composeSpreadInverted

/**
 * Reverts in [editor] the undo groups of [info] (undoes them, or redoes them when [UndoInfo.isRedo]), as one command of
 * its own: its undo group names the groups it reverts, so that the next undo or redo skips them. The edits of the
 * groups are inverted and moved over the edits made since, which stay; the carets go back to where they stood before the
 * oldest reverted group (for a redo, which reverts an undo, where that undo found them: after the redone text). A group
 * that only stands for a global change made elsewhere ([UndoInfo.Completeness.PLACEHOLDER]) changes no text here, but
 * still gets its group. Null when the groups are no longer in the editor's undo log; else the result tells the new
 * group's place in the log.
 */
fun abstractUndo(editor: MutableEditor, info: UndoInfo): UndoResult? {
  val log = editor.undoLog
  val groups = info.groupsToUndo.map { ref -> runCatching { log.resolve(ref) }.getOrNull() ?: return null }
  val indices = groups.filterIsInstance<DocumentUndoGroup>().flatMap { it.entryIndices }
  val key = if (info.isRedo) RedoUndoGroupKey(info.groupsToUndo, info.description)
            else UndoUndoGroupKey(info.groupsToUndo, info.description)
  editor.command(if (info.isRedo) EditorCommandType.REDO else EditorCommandType.UNDO, key) {
    if (indices.isNotEmpty()) {
      val now = editor.document.timestamp
      editor.edit(composeSpreadInverted(editor.document.edits, indices.min(), now, indices))
      (groups.first() as? DocumentUndoGroup)?.caretsBefore?.filterIsInstance<CaretPosition>()?.takeIf { it.isNotEmpty() }?.let { editor.multiCaret.setCarets(it) }
    }
  }
  val position: UndoGroupReference? = editor.undoLog.last()?.index
  return UndoResult(position)
}

/** [abstractUndo] of this editor. */
@JvmName("abstractUndoOf")
fun MutableEditor.abstractUndo(info: UndoInfo): UndoResult? = abstractUndo(this, info)
