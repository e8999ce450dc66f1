/*
 * Undo marker that ends a block; its attributes close the block, list the block's other elements,
 * tag the refactoring session id and include the group in the log.
 */
package fleet.frontend.code.daemon.ui

import andel.undo.UndoBlockEnd
import andel.undo.UndoGroupAttributes
import andel.undo.UndoGroupReference

import fleet.util.UID

private class AltEnterBlockEndGroupKey(val sessionId: UID, override val otherBlockElements: List<UndoGroupReference>) : UndoBlockEnd {
  override fun toAttributes() = UndoGroupAttributes.with(UndoGroupAttributes.blockClose, otherBlockElements).with(UndoGroupAttributes.refactoringSession, sessionId).with(UndoGroupAttributes.includeIntoLog, true)
}
