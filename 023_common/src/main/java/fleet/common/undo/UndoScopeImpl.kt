/*
 * Serializes undo data into JSON records keyed by operation type and collects them for one undo
 * group. recordUndoData appends to a single list, and toUndoGroupAttributes attaches that list to
 * empty attributes under UndoOperationsDataKey.
 */
package fleet.common.undo

import andel.undo.UndoGroupAttributes
import andel.undo.UndoOperationType
import andel.undo.UndoScope

import com.jetbrains.rhizomedb.lookupOne

import kotlinx.serialization.KSerializer
import kotlinx.serialization.json.Json

class UndoScopeImpl : UndoScope {
  private val records = mutableListOf<UndoOperationData>()

  @Suppress("FleetSerializationInspection")
  override fun <T> recordUndoData(operationType: UndoOperationType, data: T) {
    val operationEntity = lookupOne(UndoOperationEntity::type, operationType)
    // Only operation types that have an UndoOperationEntity can record data; any other type throws
    // IllegalArgumentException and nothing is appended.
    require(operationEntity != null) { "attempt to record undo operation data for an unknown operation $operationType" }

    @Suppress("UNCHECKED_CAST")
    val serializer = operationEntity.serializer as KSerializer<T>
    val undoState = UndoOperationData(operationType = operationType, data = Json.encodeToString(serializer, data))
    records.add(undoState)
  }

  fun toUndoGroupAttributes(): UndoGroupAttributes {
    return UndoGroupAttributes.empty().with(UndoOperationsDataKey, records)
  }
}
