package andel.undo

import andel.EditLog
import andel.editor.Document
import andel.operation.Operation
import andel.operation.Sticky
import andel.operation.compose
import andel.operation.normalizeHard
import andel.operation.transform

/** The groups a global undo reverts, one list per log, each oldest first. */
data class GlobalUndoInfo(val includedGroupsByLog: List<List<UndoGroupReference>>)

/** A position in an author's global undo log. */
@JvmInline
value class GlobalUndoLogRef(val value: Long)

val GlobalUndoLogRef.position: Long get() = value

@JvmName("positionOf")
fun GlobalUndoLogRef.getPosition(): Long = value

/** The groups that [group] reverts: those it undoes ([isRedo] false) or redoes ([isRedo] true); null when none. */
fun revertedGroups(group: AbstractUndoGroup, isRedo: Boolean): List<UndoGroupReference>? =
  group.attributes[if (isRedo) UndoGroupAttributes.redo else UndoGroupAttributes.undo]

@JvmName("revertedGroupsOf")
fun AbstractUndoGroup.revertedGroups(isRedo: Boolean): List<UndoGroupReference>? = revertedGroups(this, isRedo)

/**
 * The groups of this log that an undo ([isRedo] false) or a redo can revert now, newest first.
 * Undo: every group but undo groups and the groups they undid. Redo: the undo groups not redone yet, back to the
 * newest plain edit (a new edit ends what can be redone).
 */
fun UndoLog.asUndoStack(isRedo: Boolean): Sequence<CustomIndexedValue<UndoGroupReference, AbstractUndoGroup>> = sequence {
  val reverted = HashSet<UndoGroupReference>()
  for (entry in asReversedSequenceIndexed()) {
    if (reverted.remove(entry.index)) continue
    val undone = revertedGroups(entry.value, false)
    val redone = revertedGroups(entry.value, true)
    if (!isRedo) {
      if (undone != null) reverted.addAll(undone) else yield(entry)
    }
    else {
      when {
        redone != null -> reverted.addAll(redone)
        undone != null -> yield(entry)
        else -> break
      }
    }
  }
}

/**
 * The operation reverting the entries [indices] of [editLog] (all between [from] and [to]), applying to the text at
 * [to]: each listed entry is inverted, and the entries in between that are not listed are spread over (the inverse
 * moves over them) instead of reverted.
 */
fun composeSpreadInverted(editLog: EditLog, from: Long, to: Long, indices: Collection<Long>): Operation {
  val listed = indices.toHashSet()
  var revert = Operation(emptyList())
  var i = from
  while (i < to) {
    // a run of entries in between is composed and normalized first, so an undo and the edit it undid cancel out
    var j = i
    while (j < to && j !in listed) j++
    revert = if (j > i) revert.transform(normalizeHard(editLog.slice(i, j)), Sticky.LEFT)
             else compose(editLog.slice(i, i + 1).invert(), revert)
    i = maxOf(j, i + 1)
  }
  return revert
}

/** What an undo (or redo) in one editor reverts: its groups, and whether the workspace reverts the rest globally. */
data class UndoInfo(
  val groupsToUndo: List<UndoGroupReference>,
  val groupsToUndoAttributes: List<UndoGroupAttributes>,
  val partial: Completeness,
  val global: Boolean,
  val description: String?,
  val isRedo: Boolean,
) {
  enum class Completeness {
    /** The groups are reverted here whole. */
    COMPLETE,
    /** The groups are reverted here, and the global groups they belong to elsewhere. */
    PARTIAL,
    /** Nothing is reverted here: the group only stands for a global change made elsewhere. */
    PLACEHOLDER,
  }
}

private fun info(log: UndoLog, isRedo: Boolean): UndoInfo? {
  val top = log.asUndoStack(isRedo).firstOrNull() ?: return null
  val group = top.value
  val groups = ArrayList<CustomIndexedValue<UndoGroupReference, AbstractUndoGroup>>()
  groups.add(top)
  // a group that closes a block takes the other groups of the block along
  group.attributes[UndoGroupAttributes.blockClose]?.forEach { ref -> groups.add(CustomIndexedValue(ref, log.resolve(ref))) }
  groups.sortWith { a, b -> log.indicesComparator.compare(a.index, b.index) }
  val global = groups.any { it.value is DocumentUndoGroup && (it.value as DocumentUndoGroup).globalGroups.isNotEmpty() }
  val hasLocalEdits = groups.any { (it.value as? DocumentUndoGroup)?.entryIndices?.isEmpty() == false }
  val completeness = when {
    !global -> UndoInfo.Completeness.COMPLETE
    hasLocalEdits -> UndoInfo.Completeness.PARTIAL
    else -> UndoInfo.Completeness.PLACEHOLDER
  }
  return UndoInfo(
    groupsToUndo = groups.map { it.index },
    groupsToUndoAttributes = groups.map { it.value.attributes },
    partial = completeness,
    global = global,
    description = group.attributes[UndoGroupAttributes.description],
    isRedo = isRedo,
  )
}

/** What undo in [document] reverts now, by its undo [log]; null when there is nothing to undo. */
fun undoInfo(document: Document, log: UndoLog): UndoInfo? = info(log, false)

/** What redo in [document] reverts now, by its undo [log]; null when there is nothing to redo. */
fun redoInfo(document: Document, log: UndoLog): UndoInfo? = info(log, true)
