package andel.undo

import andel.editor.Document
import andel.operation.Operation

/** An undo log: the undo groups of one author over one document (or other target), oldest first. */
interface UndoLog {
  val reference: UndoLogDataReference
  val undoStack: io.lacuna.bifurcan.List<AbstractUndoGroup>

  fun size(): Long = undoStack.size()

  fun nth(index: Long, default: AbstractUndoGroup?): AbstractUndoGroup? =
    if (index in 0 until undoStack.size()) undoStack.nth(index) else default

  /** The newest group with its reference, or null when the log is empty. */
  fun last(): UndoLogEntry? =
    if (undoStack.size() == 0L) null else UndoLogEntry(UndoGroupReference(reference, undoStack.size() - 1), undoStack.last())

  /** The group that [reference] points at. */
  fun resolve(reference: UndoGroupReference): AbstractUndoGroup =
    requireNotNull(nth(reference.position, null)) { "no undo group at ${reference.position} of $reference" }
}

/** A group of an undo log with its place. */
data class UndoLogEntry(val index: UndoGroupReference, val group: AbstractUndoGroup)

/** The composed edits of a log from [timestamp] on, kept to spare composing them again. */
data class CompositionCache(val timestamp: Long, val operation: Operation)

/**
 * The persistent undo log of a document: [undoStack] of groups, whether the newest one still takes in the next
 * edits ([openForMerge]), and a cache of composed edits.
 */
data class UndoLogData(
  val documentReference: UndoLogDataReference,
  override val undoStack: io.lacuna.bifurcan.List<AbstractUndoGroup>,
  val openForMerge: Boolean,
  val undoBaseOperationCache: CompositionCache?,
) : UndoLog {
  override val reference: UndoLogDataReference get() = documentReference

  /** A change to a log: group [addedGroup] put at [index] (replacing one there or added at the end). */
  data class UndoLogChange(val index: Long, val addedGroup: AbstractUndoGroup?, val openForMerge: Boolean) {
    fun apply(data: UndoLogData): UndoLogData {
      val group = addedGroup ?: return data.copy(openForMerge = openForMerge)
      val stack = if (index < data.undoStack.size()) data.undoStack.set(index, group) else data.undoStack.addLast(group)
      return data.copy(undoStack = stack.forked(), openForMerge = openForMerge)
    }
  }

  companion object {
    val EMPTY: UndoLogData = UndoLogData(SameUndoLogDataReference, io.lacuna.bifurcan.List.empty(), true, null)
  }
}

/**
 * The change adding [group] to this log: a group of the same key as the newest one, while the log is open for merge
 * and the edits follow on, replaces it with the two merged; otherwise it goes at the end.
 */
fun UndoLogData.addGroupChange(group: AbstractUndoGroup, document: Document): UndoLogData.UndoLogChange {
  val last = if (undoStack.size() > 0) undoStack.last() else null
  if (openForMerge && last is DocumentUndoGroup && group is DocumentUndoGroup && last.key == group.key && last.entryIndexTo == group.entryIndexFrom) {
    return UndoLogData.UndoLogChange(undoStack.size() - 1, DocumentUndoGroup(last.entryIndexFrom, group.entryIndexTo, group.key, group.attributes), true)
  }
  return UndoLogData.UndoLogChange(undoStack.size(), group, true)
}
