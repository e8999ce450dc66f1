package andel

import andel.operation.Operation
import andel.operation.composeAll
import kotlinx.collections.immutable.toPersistentList
import kotlinx.serialization.Serializable

/**
 * The edits made to a document, oldest first. [timestamp] counts every edit ever made; the log may keep
 * only the latest ones, the first kept one having the number [start].
 */
@Serializable
data class EditLog(
  val start: Long = 0L,
  val operations: List<Operation> = emptyList(),
  val ids: List<String> = emptyList(),
) {
  /** A log of [operations] from the start, each known by the matching one of [ids]. */
  constructor(operations: List<Operation>, ids: Iterable<Any>) : this(0L, operations, ids.map { it.toString() }) {
    require(this.ids.size == operations.size) { "${operations.size} edits with ${this.ids.size} ids" }
  }

  /** The same, from persistent lists. */
  constructor(operations: io.lacuna.bifurcan.IList<Operation>, ids: Iterable<Any>) : this(operations.toList(), ids)

  val timestamp: Long get() = start + operations.size
  val version: Long get() = timestamp

  /** The edit numbered [index] (counted like [timestamp]). */
  operator fun get(index: Long): Operation = operations[(index - start).toInt()]

  fun isEmpty(): Boolean = operations.isEmpty()
  fun isNotEmpty(): Boolean = operations.isNotEmpty()

  /** The log with [operation] added, known by [id]; it shares the earlier edits with this log (a persistent list), which each state of the document keeps. */
  fun append(id: Any, operation: Operation): EditLog =
    copy(operations = operations.toPersistentList().add(operation), ids = ids.toPersistentList().add(id.toString()))

  fun append(id: Any, operations: List<Operation>): EditLog = operations.fold(this) { log, op -> log.append(id, op) }

  fun append(operation: Operation): EditLog = append(timestamp, operation)

  /** True when the edits after [timestamp] are all kept. */
  fun covers(timestamp: Long): Boolean = timestamp in start..this.timestamp

  /** The edits made between the two timestamps, composed. */
  fun slice(from: Long, to: Long = timestamp): Operation {
    require(covers(from) && covers(to) && from <= to) { "edit log holds $start..$timestamp, asked $from..$to" }
    return operations.subList((from - start).toInt(), (to - start).toInt()).composeAll()
  }

  fun operationsSince(timestamp: Long): List<Operation> = operations.subList((timestamp - start).toInt(), operations.size)

  fun asOperations(): List<Operation> = operations

  /** The log as it stood at [timestamp]. */
  fun asOf(timestamp: Long): EditLog = copy(operations = operations.subList(0, (timestamp - start).toInt()), ids = ids.take((timestamp - start).toInt()))

  /** The log keeping only the edits after [timestamp]. */
  fun trimmedTo(timestamp: Long): EditLog {
    val n = (timestamp - start).toInt().coerceIn(0, operations.size)
    return EditLog(start + n, operations.drop(n), ids.drop(n))
  }

  companion object {
    fun empty(): EditLog = EditLog()
  }
}

/** The edits that [after] holds beyond [before], composed. */
fun bridge(before: EditLog, after: EditLog): Operation = after.slice(before.timestamp)

/** The edits made since [timestamp], composed. */
fun bridge(timestamp: Long, log: EditLog): Operation = log.slice(timestamp)
