package andel.undo

import andel.EditLog
import andel.bridge
import andel.editor.CaretPosition
import andel.editor.MutableDocument
import andel.operation.Operation
import andel.operation.Sticky
import andel.operation.normalizeHard
import andel.operation.transform
import fleet.util.UID
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/** Which log an undo group belongs to. */
@Serializable
abstract class UndoLogDataReference

/** The log of the document whose undo groups are asked about. */
@Serializable
object SameUndoLogDataReference : UndoLogDataReference()

/** The undo log of the document [documentId]. */
@Serializable
data class DocumentUndoLogDataReference(val documentId: UID) : UndoLogDataReference() {
  /** The id the log's edit log is known by: the document's own. */
  val editLogId: UID get() = documentId
}

/** An undo group known by its log and its position in it. */
@Serializable
data class UndoGroupReference(val logData: UndoLogDataReference, val undoGroupPosition: Long) {
  /** The group at [undoGroupPosition] of the undo log of the edit log [editLogId]. */
  constructor(editLogId: UID, undoGroupPosition: Long) : this(DocumentUndoLogDataReference(editLogId), undoGroupPosition)

  val position: Long get() = undoGroupPosition
}

/** An undo group of some log: what it reverts and how it is described are in its [attributes]. */
abstract class AbstractUndoGroup {
  abstract val attributes: UndoGroupAttributes
}

/**
 * An undo group made of the edits [entryIndexFrom] until [entryIndexTo] of a document's edit log. Written as a value
 * of the shared undo logs of documents, which both sides read; [key] stays in the process (the groups of those logs
 * have the default key, their merge key is in [attributes]).
 */
@Serializable
class DocumentUndoGroup(
  val entryIndexFrom: Long,
  val entryIndexTo: Long,
  @Transient val key: UndoGroupKey = DefaultUndoGroupKey,
  override val attributes: UndoGroupAttributes = key.toAttributes(),
  val caretsBefore: List<CaretPosition> = emptyList(),
  val caretsAfter: List<CaretPosition> = emptyList(),
) : AbstractUndoGroup() {
  /** A group of the edits [entryIndices] (one run) made from the document's [timestamp] on. */
  constructor(attributes: UndoGroupAttributes, timestamp: Long, entryIndices: List<Long>, caretsBefore: List<CaretPosition>, caretsAfter: List<CaretPosition>) :
    this(entryIndices.firstOrNull() ?: timestamp, entryIndices.lastOrNull()?.plus(1) ?: timestamp, DefaultUndoGroupKey, attributes, caretsBefore, caretsAfter)

  val entryIndices: List<Long> get() = (entryIndexFrom until entryIndexTo).toList()

  /** Positions in the author's global undo log of the global groups this group belongs to. */
  val globalGroups: List<Long> get() = attributes[UndoGroupAttributes.globalGroups] ?: emptyList()

  fun copy(
    entryIndexFrom: Long = this.entryIndexFrom,
    entryIndexTo: Long = this.entryIndexTo,
    key: UndoGroupKey = this.key,
    attributes: UndoGroupAttributes = this.attributes,
  ): DocumentUndoGroup = DocumentUndoGroup(entryIndexFrom, entryIndexTo, key, attributes, caretsBefore, caretsAfter)

  override fun equals(other: Any?): Boolean =
    other is DocumentUndoGroup && other.entryIndexFrom == entryIndexFrom && other.entryIndexTo == entryIndexTo &&
    other.key == key && other.attributes == attributes

  override fun hashCode(): Int = (entryIndexFrom * 31 + entryIndexTo).hashCode() * 31 + attributes.hashCode()

  override fun toString(): String = "DocumentUndoGroup($entryIndexFrom..$entryIndexTo, $key, $attributes)"
}

/**
 * The operation undoing the edits [from] until [to] of [log], made to apply to the present text:
 * the inverse of those edits, moved over every edit made after them. The later edits are composed and
 * normalized first, so an undo and its redo among them cancel out.
 */
fun revertOperation(log: EditLog, from: Long, to: Long): Operation {
  val inverse = log.slice(from, to).invert()
  return inverse.transform(normalizeHard(bridge(to, log)), Sticky.LEFT)
}

/**
 * Undo and redo for one document. Each [command] makes an undo group of the edits it made; groups
 * made one after the other with one [UndoGroupKey] (other than [DefaultUndoGroupKey]) merge.
 */
class DocumentUndoStack(private val document: MutableDocument) {
  private val undoGroups = ArrayList<DocumentUndoGroup>()
  private val redoGroups = ArrayList<DocumentUndoGroup>()

  val undoStack: List<DocumentUndoGroup> get() = undoGroups
  val redoStack: List<DocumentUndoGroup> get() = redoGroups

  fun canUndo(): Boolean = undoGroups.isNotEmpty()
  fun canRedo(): Boolean = redoGroups.isNotEmpty()

  /** Runs [f], which edits the document, as one undoable step. */
  fun <T> command(key: UndoGroupKey = DefaultUndoGroupKey, f: () -> T): T {
    val from = document.timestamp
    val result = f()
    val to = document.timestamp
    if (to > from) {
      val last = undoGroups.lastOrNull()
      if (last != null && key != DefaultUndoGroupKey && last.key == key && last.entryIndexTo == from) {
        undoGroups[undoGroups.size - 1] = DocumentUndoGroup(last.entryIndexFrom, to, key, last.attributes)
      }
      else {
        undoGroups.add(DocumentUndoGroup(from, to, key))
      }
      redoGroups.clear()
    }
    return result
  }

  /** Reverts the last group; false when there is none. */
  fun undo(): Boolean {
    val group = undoGroups.removeLastOrNull() ?: return false
    redoGroups.add(revert(group, UndoUndoGroupKey(emptyList())))
    return true
  }

  /** Reverts the last undo; false when there is none. */
  fun redo(): Boolean {
    val group = redoGroups.removeLastOrNull() ?: return false
    undoGroups.add(revert(group, RedoUndoGroupKey(emptyList())))
    return true
  }

  private fun revert(group: DocumentUndoGroup, key: UndoGroupKey): DocumentUndoGroup {
    val from = document.timestamp
    document.edit(revertOperation(document.edits, group.entryIndexFrom, group.entryIndexTo))
    return DocumentUndoGroup(from, document.timestamp, key)
  }
}
