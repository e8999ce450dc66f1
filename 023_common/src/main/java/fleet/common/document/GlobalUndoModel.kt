package fleet.common.document

import andel.undo.UndoGroupReference
import andel.undo.UndoLog
import fleet.api.FileAddress
import fleet.util.UID

/** The undo logs of one author, all read over the author's global undo log. */
interface GlobalUndoModel {
  fun getDocumentUndoLog(documentId: UID): UndoLog
  fun getDocumentUndoLog(fileAddress: FileAddress): UndoLog
  fun getFileTreeUndoLog(): UndoLog
  fun getUndoLog(undoGroupReference: UndoGroupReference): UndoLog

  /** The groups of every log that were made at global position [position]. */
  fun companionGroups(position: Long): List<UndoGroupReference>

  /** The groups of every log made together with the group [undoGroupReference]. */
  fun companionGroups(undoGroupReference: UndoGroupReference): List<UndoGroupReference>

  fun globalUndoLogEntry(index: Long): GlobalUndoGroup?
}

/** The elements of this persistent list, last first. */
internal fun <T> io.lacuna.bifurcan.List<T>.asReversedSequence(): Sequence<T> =
  (size() - 1 downTo 0L).asSequence().map { nth(it) }
