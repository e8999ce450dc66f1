/*
 * Captures the timestamp, undo log and carets a document had when a command started, for building
 * its undo group.
 */
package fleet.common.document

import andel.editor.CaretPosition
import andel.undo.UndoLogData

data class StartCommandState(
    val timestampBefore: Long,
    val undoLogBefore: UndoLogData,
    val caretsBefore: List<CaretPosition>,
) {
    /**
     * The text is labelled State rather than with the class name.
     */
    override fun toString(): String =
        "State(timestampBefore=$timestampBefore, undoLogBefore=$undoLogBefore, caretsBefore=$caretsBefore)"
}
