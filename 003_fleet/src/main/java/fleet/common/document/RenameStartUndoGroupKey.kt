/*
 * Opens an undo block for a rename session and turns its session id into undo group attributes.
 */
package fleet.common.document

import andel.undo.UndoBlockStart
import andel.undo.UndoGroupAttributes
import fleet.util.UID

data class RenameStartUndoGroupKey(val sessionId: UID) : UndoBlockStart {
  /**
   * The block-open attribute carries only Unit as a marker, and log inclusion is always set true.
   */
  override fun toAttributes(): UndoGroupAttributes =
    UndoGroupAttributes.with(UndoGroupAttributes.blockOpen, Unit)
      .with(UndoGroupAttributes.renameSession, sessionId)
      .with(UndoGroupAttributes.includeIntoLog, true)
}
