/*
 * Undo marker that opens a block; its attributes mark the block as open, tag the refactoring
 * session id and include the group in the log.
 */
package fleet.frontend.code.daemon.ui

import andel.undo.UndoBlockStart
import andel.undo.UndoGroupAttributes

import fleet.util.UID

private class AltEnterBlockStartGroupKey(val sessionId: UID) : UndoBlockStart {
  override fun toAttributes() = UndoGroupAttributes.with(UndoGroupAttributes.blockOpen, Unit).with(UndoGroupAttributes.refactoringSession, sessionId).with(UndoGroupAttributes.includeIntoLog, true)
}
