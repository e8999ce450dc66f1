package fleet.common.document

import andel.undo.AbstractUndoGroup
import andel.undo.UndoGroupReference
import andel.undo.UndoLog
import andel.undo.UndoLogEntry
import fleet.common.user.UserEntity

/** The undo log of the file tree of [user]: the global groups that create, delete or move files. */
class FileTreeUndoLog(val user: UserEntity) : UndoLog {
  private fun entry(position: Long): UndoLogEntry? {
    val group = user.globalUndoLog.nth(position, null) ?: return null
    val view = FileTreeUndoGroupView(group)
    return if (view.isSound()) UndoLogEntry(UndoGroupReference(FileTreeViewLogDataReference, position), view) else null
  }

  private fun search(from: Long, step: Long): UndoLogEntry? {
    val size = user.globalUndoLog.size()
    var position = from
    while (position in 0 until size) {
      entry(position)?.let { return it }
      position += step
    }
    return null
  }

  override fun last(): UndoLogEntry? = search(user.globalUndoLog.size() - 1, -1)

  override fun previous(index: UndoGroupReference): UndoLogEntry? = search(index.undoGroupPosition - 1, -1)

  override fun next(index: UndoGroupReference): UndoLogEntry? = search(index.undoGroupPosition + 1, 1)

  override fun resolve(reference: UndoGroupReference): AbstractUndoGroup =
    FileTreeUndoGroupView(requireNotNull(user.globalUndoLog.nth(reference.undoGroupPosition, null)) {
      "no global undo group at ${reference.undoGroupPosition}"
    })
}
