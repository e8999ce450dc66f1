/*
 * Supplies the undo variant of the info lookup, returning undoInfo for the document and log,
 * possibly null.
 */
package fleet.plugins.misc.frontend.undo

import andel.editor.Document
import andel.undo.UndoInfo
import andel.undo.UndoLog
import andel.undo.undoInfo

internal object UndoActionsEditorUndoActionUndoRedoInfoFunClosure2 : (Document, UndoLog) -> UndoInfo? {
  override fun invoke(doc: Document, log: UndoLog): UndoInfo? {
    return undoInfo(doc, log)
  }
}
