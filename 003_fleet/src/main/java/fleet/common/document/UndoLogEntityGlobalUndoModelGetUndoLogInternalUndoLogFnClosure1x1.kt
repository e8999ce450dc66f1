/*
 * Supplies an undo log on demand: calling the closure returns the log of the referenced document
 * for the model's user, otherwise the document file's log, otherwise null.
 */
package fleet.common.document

import andel.undo.DocumentUndoLogDataReference
import andel.undo.UndoLogData
import andel.undo.UndoLogDataReference

internal class UndoLogEntityGlobalUndoModelGetUndoLogInternalUndoLogFnClosure1x1(
  private val logData: UndoLogDataReference,
  private val model: GlobalUndoModel,
  private val documentFile: DocumentFileEntity?,
) : () -> UndoLogData? {
  /**
   * logData must be a DocumentUndoLogDataReference, or the cast throws ClassCastException before
   * any fallback is tried.
   */
  override operator fun invoke(): UndoLogData? {
    // Prefer the referenced document's log, fall back to the file's own log.
    val documentLog = (logData as DocumentUndoLogDataReference)
      .let(::getDocument)
      ?.let { document ->
        getUndoLog(document, model.user)
      }
    // A null document or a null document log falls through to the file.
    documentLog?.let { return it }

    documentFile?.let { return getUndoLog(it, model.user) }
    // Reached only when documentFile is null.
    return null
  }
}
