/*
 * Lets plugins register typed undo operations as entities keyed by operation type, and replays an
 * undo group's stored operations. Registration wraps an operation in closures that decode JSON
 * strings with the given serializer. Replay reads the list under UndoOperationsDataKey, looks up
 * each entry's entity by type, and calls its undo or redo.
 */
@file:JvmName("UndoOperationKt")

package fleet.common.undo

import andel.undo.DurableKeyBase
import andel.undo.UndoGroupAttributes
import andel.undo.UndoOperation
import andel.undo.UndoOperationType

import com.jetbrains.rhizomedb.lookupOne

import fleet.kernel.plugins.ContributionScope

import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json

public val UndoOperationsDataKey: DurableKeyBase<List<UndoOperationData>, UndoGroupAttributes> = DurableKeyBase<List<UndoOperationData>, UndoGroupAttributes>("undoGroup.operations.data", ListSerializer(UndoOperationData.serializer()))

public fun <T> ContributionScope.registerUndoOperation(operationType: UndoOperationType, operation: UndoOperation<T>, s: KSerializer<T>) {
  new(UndoOperationEntity::class) {
    this.type = operationType
    // The cast erases T so the entity can hold any serializer; the closures below still decode
    // with the typed s.
    this.serializer = s as KSerializer<Any>
    // The data string is decoded as JSON into T before undo runs; a decoding failure throws from
    // Json.decodeFromString.
    this.undo = { data ->
      operation.undo(Json.decodeFromString(s, data))
    }

    this.redo = { data ->
      operation.redo(Json.decodeFromString(s, data))
    }

  }
}

public fun runUndoOperation(attributes: UndoGroupAttributes, isRedo: Boolean) {
  // With no list under the key, nothing is replayed.
  val operationsData: List<UndoOperationData>? = attributes.map[UndoOperationsDataKey] as List<UndoOperationData>?
  if (operationsData != null) {
    run {
      (if (isRedo) operationsData else operationsData.asReversed()).forEach {
        // Entries whose type has no registered entity are skipped without error.
        val undoOperation = lookupOne(UndoOperationEntity::type, it.operationType)
        if (undoOperation != null) {
          if (isRedo) {
            undoOperation.redo.invoke(it.data)
          } else {
            undoOperation.undo.invoke(it.data)
          }
        }
      }
    }
  }
}
