package andel.undo

import kotlinx.serialization.Serializable

/** Edits made under one key, one after the other, may merge into one undo group. */
interface UndoGroupKey {
  /** The attributes that an undo group made under this key starts with. */
  fun toAttributes(): UndoGroupAttributes = UndoGroupAttributes.empty()
}

@Serializable
object DefaultUndoGroupKey : UndoGroupKey

/** Typing: neighbouring typed chars merge into one group. */
@Serializable
object TypeUndoGroupKey : UndoGroupKey

/** Deleting: neighbouring deletions merge into one group. */
@Serializable
object DeleteUndoGroupKey : UndoGroupKey

/** The group an undo makes. */
@Serializable
object UndoUndoGroupKey : UndoGroupKey

/** The group a redo makes. */
@Serializable
object RedoUndoGroupKey : UndoGroupKey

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

/** How an undo group was made. */
@Serializable
enum class UndoBlockStart { COMMAND, UNDO, REDO }

@Serializable
enum class UndoBlockEnd { COMMAND, UNDO, REDO }
