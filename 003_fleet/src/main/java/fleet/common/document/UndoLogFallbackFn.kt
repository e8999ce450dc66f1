package fleet.common.document

import andel.undo.UndoLogData

internal class UndoLogFallbackFn(
  private val documentFile: DocumentFileEntity?,
  private val model: GlobalUndoModel,
) : () -> UndoLogData? {
  override operator fun invoke(): UndoLogData? {
    // Prefer the file's document log, fall back to the file's own log.
    documentFile
      ?.document
      ?.let { getUndoLog(it, model.user) }
      ?.let { return it }

    // Reached when the file has no document or that document has no log; a null documentFile
    // yields null.
    documentFile?.let { return getUndoLog(it, model.user) }
    return null
  }
}
