/*
 * Registers undo operations as database entities keyed by operation type and replays recorded data
 * against them. Registration stores the type, its serializer and undo and redo wrappers that take
 * JSON text. Replay reads the list stored under UndoOperationsDataKey in the group attributes,
 * looks up each entry's entity by type, and calls its undo or redo. An operation type must be
 * registered before its recorded data can be replayed.
 */
package fleet.common.undo

import andel.undo.DurableKeyBase
import andel.undo.UndoGroupAttributes
import andel.undo.UndoOperation
import andel.undo.UndoOperationType
import com.jetbrains.rhizomedb.EntityBuilder
import com.jetbrains.rhizomedb.entity
import fleet.kernel.plugins.ContributionScope
import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json

/**
 * Group attributes hold the list of JSON-encoded records under this durable key, and
 * ListSerializer is used to persist it.
 */
val UndoOperationsDataKey: DurableKeyBase<List<UndoOperationData>, UndoGroupAttributes> =
  DurableKeyBase("undoGroup.operations.data", ListSerializer(UndoOperationData.serializer()))

fun <T> ContributionScope.registerUndoOperation(
  operationType: UndoOperationType,
  operation: UndoOperation<T>,
  s: KSerializer<T>,
) {
  new(UndoOperationEntity) {
    setOperationAttributes(operationType, s, operation, it)
  }
}

/**
 * Entries run in the order they were stored, for both undo and redo. If the key is absent nothing
 * happens, and entries whose type has no registered entity are skipped.
 */
fun runUndoOperation(attributes: UndoGroupAttributes, isRedo: Boolean) {
  @Suppress("UNCHECKED_CAST")
  (attributes.map[UndoOperationsDataKey] as List<UndoOperationData>?)?.forEach { serializedData ->
    val operationEntity = entity(UndoOperationEntity.TypeAttr, serializedData.operationType)
    if (operationEntity != null) {
      if (isRedo) {
        operationEntity.redo.invoke(serializedData.data)
      } else {
        operationEntity.undo.invoke(serializedData.data)
      }
    }
  }
}

/**
 * The wrappers take a String so that callers never need the concrete type T.
 */
private fun <T> setOperationAttributes(type: UndoOperationType,
                                       serializer: KSerializer<T>,
                                       operation: UndoOperation<T>,
                                       it: EntityBuilder.Target) {
  it.set(UndoOperationEntity.TypeAttr, type)
  it.set(UndoOperationEntity.SerializerAttr, serializer)
  // recorded data is stored as JSON and decoded before being handed to the operation
  it.set(UndoOperationEntity.UndoAttr) { data: String -> operation.undo(Json.decodeFromString(serializer, data)) }
  it.set(UndoOperationEntity.RedoAttr) { data: String -> operation.redo(Json.decodeFromString(serializer, data)) }
}
