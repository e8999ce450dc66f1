/*
 * Supplies the redo variant of the info lookup, returning redoInfo for the document and log,
 * possibly null.
 */
package fleet.plugins.misc.frontend.undo

import andel.editor.Document
import andel.undo.UndoInfo
import andel.undo.UndoLog
import andel.undo.redoInfo

internal object UndoActionsEditorUndoActionUndoRedoInfoFunClosure : (Document, UndoLog) -> UndoInfo? {
  override fun invoke(doc: Document, log: UndoLog): UndoInfo? {
    return redoInfo(doc, log)
  }
}
