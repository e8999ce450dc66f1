/*
 * Describes one kind of undoable operation, with a serializer and undo and redo callbacks that
 * each take a String.
 */
package fleet.common.undo

import andel.undo.UndoOperationType

import com.jetbrains.rhizomedb.LegacyEntity
import com.jetbrains.rhizomedb.Unique

import kotlinx.serialization.KSerializer

interface UndoOperationEntity : LegacyEntity {
  /**
   * Unique allows at most one entity per operation type.
   */
  @Unique var type: UndoOperationType
  var serializer: KSerializer<*>
  var undo: (String) -> Unit
  var redo: (String) -> Unit
}
