package andel.undo

import kotlinx.serialization.Serializable

/** Edits made under one key, one after the other, may merge into one undo group. */
interface UndoGroupKey {
  /** The attributes that an undo group made under this key starts with. */
  fun toAttributes(): UndoGroupAttributes = UndoGroupAttributes.empty()
}

@Serializable
object DefaultUndoGroupKey : UndoGroupKey

/** Typing: neighbouring typed chars merge into one group (in a document's undo log, by the group's merge key). */
@Serializable
object TypeUndoGroupKey : UndoGroupKey {
  override fun toAttributes(): UndoGroupAttributes = UndoGroupAttributes.with(UndoGroupAttributes.mergeKey, "type")
}

/** Deleting: neighbouring deletions merge into one group. */
@Serializable
object DeleteUndoGroupKey : UndoGroupKey {
  override fun toAttributes(): UndoGroupAttributes = UndoGroupAttributes.with(UndoGroupAttributes.mergeKey, "delete")
}

/** The group an undo makes: it reverts [previouslyReverted], and is described by [desc]. */
data class UndoUndoGroupKey(val previouslyReverted: List<UndoGroupReference>, val desc: String? = null) : UndoGroupKey {
  override fun toAttributes(): UndoGroupAttributes =
    UndoGroupAttributes.with(UndoGroupAttributes.undo, previouslyReverted).withNotNull(UndoGroupAttributes.description, desc)
}

/** The group a redo makes: it reverts the undo groups [previouslyReverted]. */
data class RedoUndoGroupKey(val previouslyReverted: List<UndoGroupReference>, val desc: String? = null) : UndoGroupKey {
  override fun toAttributes(): UndoGroupAttributes =
    UndoGroupAttributes.with(UndoGroupAttributes.redo, previouslyReverted).withNotNull(UndoGroupAttributes.description, desc)
}

/** A kind of undoable action beside text edits, known by its [id] and the [version] of its data. */
@Serializable
data class UndoOperationType(val id: String, val version: Int = 1)

/** What undoes and redoes an action of one [UndoOperationType], from the data recorded for it. */
interface UndoOperation<T> {
  fun undo(data: T)
  fun redo(data: T)
}

/** Where a command records the data that its undoable actions need. */
interface UndoScope {
  fun <T> recordUndoData(operationType: UndoOperationType, data: T)
}

/** An [UndoScope] keeping what is recorded in a list. */
class SimpleUndoScope : UndoScope {
  val records: MutableList<Pair<UndoOperationType, Any?>> = ArrayList()

  override fun <T> recordUndoData(operationType: UndoOperationType, data: T) {
    records.add(operationType to data)
  }
}

/** The key of a group that opens a block of groups undone together. */
interface UndoBlockStart : UndoGroupKey

/** The key of a group that closes a block; [otherBlockElements] are the other groups of the block. */
interface UndoBlockEnd : UndoGroupKey {
  val otherBlockElements: List<UndoGroupReference>
}
