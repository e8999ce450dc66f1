package andel.undo

import andel.EditLog
import andel.editor.Document
import andel.operation.Operation

/** A group of an undo log with its place. */
data class UndoLogEntry(val index: UndoGroupReference, val group: AbstractUndoGroup) {
  val value: AbstractUndoGroup get() = group
}

/** An undo log: the undo groups of one author over one document (or other target), oldest first. */
interface UndoLog {
  /** The newest group, or null when the log is empty. */
  fun last(): UndoLogEntry?

  /** The group before [index], or null when [index] is the first. */
  fun previous(index: UndoGroupReference): UndoLogEntry?

  /** The group after [index], or null when [index] is the newest. */
  fun next(index: UndoGroupReference): UndoLogEntry?

  /** The group that [reference] points at. */
  fun resolve(reference: UndoGroupReference): AbstractUndoGroup

  /** Orders the references of this log from oldest to newest. */
  val indicesComparator: Comparator<UndoGroupReference> get() = compareBy { it.undoGroupPosition }

  /** The edits of [editLog] from [from] until [to], composed. */
  fun computeComposition(editLog: EditLog, from: Long, to: Long): Operation = editLog.slice(from, to)

  /** The groups of this log, newest first. */
  fun asReversedSequenceIndexed(): Sequence<CustomIndexedValue<UndoGroupReference, AbstractUndoGroup>> =
    generateSequence(last()) { previous(it.index) }.map { CustomIndexedValue(it.index, it.group) }
}

/** The composed edits of a log from [timestamp] on, kept to spare composing them again. */
data class CompositionCache(val timestamp: Long, val operation: Operation)

/**
 * The persistent undo log of a document: [undoStack] of groups, whether the newest one still takes in the next
 * edits ([openForMerge]), and a cache of composed edits.
 */
data class UndoLogData(
  val documentReference: UndoLogDataReference,
  val undoStack: io.lacuna.bifurcan.List<DocumentUndoGroup>,
  val openForMerge: Boolean,
  val undoBaseOperationCache: CompositionCache?,
) : UndoLog {
  val reference: UndoLogDataReference get() = documentReference

  val size: Long get() = undoStack.size()

  fun size(): Long = undoStack.size()

  fun nth(index: Long): DocumentUndoGroup = undoStack.nth(index)

  operator fun get(index: Long): DocumentUndoGroup = undoStack.nth(index)

  private fun entry(position: Long): UndoLogEntry? =
    if (position in 0 until undoStack.size()) UndoLogEntry(UndoGroupReference(documentReference, position), undoStack.nth(position)) else null

  override fun last(): UndoLogEntry? = entry(undoStack.size() - 1)

  override fun previous(index: UndoGroupReference): UndoLogEntry? = entry(index.undoGroupPosition - 1)

  override fun next(index: UndoGroupReference): UndoLogEntry? = entry(index.undoGroupPosition + 1)

  override fun resolve(reference: UndoGroupReference): AbstractUndoGroup =
    requireNotNull(entry(reference.undoGroupPosition)) { "no undo group at ${reference.undoGroupPosition} of $reference" }.group

  override fun computeComposition(editLog: EditLog, from: Long, to: Long): Operation {
    val cache = undoBaseOperationCache
    if (cache != null && cache.timestamp == from && to == editLog.timestamp) return cache.operation
    return editLog.slice(from, to)
  }

  /** A change to a log: group [addedGroup] put at [index] (replacing one there or added at the end). */
  data class UndoLogChange(val index: Long, val addedGroup: DocumentUndoGroup?, val openForMerge: Boolean) {
    constructor(addedGroup: DocumentUndoGroup?, index: Long, openForMerge: Boolean) : this(index, addedGroup, openForMerge)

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
 * The change adding [group] to this log: a group of the same key and merge key as the newest one, while the log
 * is open for merge and the edits follow on, replaces it with the two merged; otherwise it goes at the end. A group
 * with no merge key (a command of the default key) merges only when it says merge always. A group
 * that undoes or redoes others is never merged with another, so that what it reverts stays apart from it. A group
 * of no edits (a command that only moved the carets) is not added and closes the log for merge, unless it has the
 * newest group's merge key (a caret move within one Vim command, as `o` makes between its line break and the text typed).
 */
fun UndoLogData.addGroupChange(group: DocumentUndoGroup, document: Document): UndoLogData.UndoLogChange {
  val last = if (undoStack.size() > 0) undoStack.last() else null
  if (group.entryIndexFrom == group.entryIndexTo) return UndoLogData.UndoLogChange(undoStack.size(), null,
    openForMerge && last != null && group.attributes[UndoGroupAttributes.mergeKey] != null &&
    last.key == group.key && last.attributes[UndoGroupAttributes.mergeKey] == group.attributes[UndoGroupAttributes.mergeKey])
  val sameKey = last != null && last.key == group.key && group.attributes[UndoGroupAttributes.mergeKey] != null &&
                last.attributes[UndoGroupAttributes.mergeKey] == group.attributes[UndoGroupAttributes.mergeKey] &&
                revertedGroups(last, false) == null && revertedGroups(last, true) == null &&
                revertedGroups(group, false) == null && revertedGroups(group, true) == null
  val mergeAlways = group.attributes[UndoGroupAttributes.mergeAlways] == true
  if (openForMerge && last != null && (sameKey || mergeAlways) && last.entryIndexTo == group.entryIndexFrom) {
    return UndoLogData.UndoLogChange(undoStack.size() - 1, last.copy(entryIndexTo = group.entryIndexTo, key = group.key, attributes = last.attributes + group.attributes), true)
  }
  return UndoLogData.UndoLogChange(undoStack.size(), group, true)
}
