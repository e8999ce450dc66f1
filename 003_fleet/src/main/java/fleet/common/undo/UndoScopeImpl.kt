/*
 * Collects undo data for one group. Each record call finds the registered entity for the operation
 * type, encodes the value with that entity's serializer, and appends the result.
 * toUndoGroupAttributes then places the list under UndoOperationsDataKey for runUndoOperation to
 * replay.
 */
package fleet.common.undo

import andel.undo.UndoGroupAttributes
import andel.undo.UndoOperationType
import andel.undo.UndoScope
import com.jetbrains.rhizomedb.entity
import kotlinx.serialization.KSerializer
import kotlinx.serialization.json.Json

class UndoScopeImpl : UndoScope {
  private val records = mutableListOf<UndoOperationData>()

  override fun <T : Any?> recordUndoData(
    operationType: UndoOperationType,
    data: T
  ) {
    val operationEntity = entity(UndoOperationEntity.typeAttr, operationType)
    // An unregistered type throws IllegalArgumentException before anything is appended.
    require(operationEntity != null) {
      "attempt to record undo operation data for an unknown operation $operationType"
    }
    @Suppress("UNCHECKED_CAST")
    val serializer = operationEntity.serializer as KSerializer<T>
    val serializedData = UndoOperationData(operationType = operationType, data = Json.encodeToString(serializer, data))
    records.add(serializedData)
  }

  /**
   * Records keep their recording order, which is the order replay uses.
   */
  fun toUndoGroupAttributes(): UndoGroupAttributes =
    UndoGroupAttributes.empty().with(UndoOperationsDataKey, records)
}
