/*
 * Bundles a timestamp, undo log data and caret positions into one value.
 */
package fleet.common.document

import andel.editor.CaretPosition
import andel.undo.UndoLogData

/**
 * Being private, only code in this file can create or read it.
 */
private data class State(val timestampBefore: Long, val undoLogBefore: UndoLogData, val caretsBefore: List<CaretPosition>)
