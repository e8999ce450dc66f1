package fleet.common.document

import andel.undo.UndoScope

/**
 * A command run in an editor: its edits are recorded in [undoScope] and become one undo group when
 * it is closed.
 */
interface EditorCommand : AutoCloseable {
  val undoScope: UndoScope

  override fun close()
}
