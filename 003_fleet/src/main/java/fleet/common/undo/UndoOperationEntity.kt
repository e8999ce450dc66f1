/*
 * Registers one kind of undo operation as a rhizomedb entity: a required type key plus a
 * serializer and undo and redo callbacks, each taking an entry as a JSON string.
 */
package fleet.common.undo

import andel.undo.UndoOperationType
import com.jetbrains.rhizomedb.Attributes
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.Indexing
import kotlinx.serialization.KSerializer

data class UndoOperationEntity(override val eid: EID) : Entity {
  val type: UndoOperationType by TypeAttr

  val serializer: KSerializer<*> by SerializerAttr
  val undo: (entryJson: String) -> Unit by UndoAttr
  val redo: (entryJson: String) -> Unit by RedoAttr

  companion object : EntityType<UndoOperationEntity>(UndoOperationEntity::class, ::UndoOperationEntity) {
    /**
     * UNIQUE indexing permits at most one entity per UndoOperationType, so the type identifies its
     * handlers.
     */
    val TypeAttr: Attributes<UndoOperationEntity>.Required<UndoOperationType> =
      requiredValue("type", UndoOperationType.serializer(), Indexing.UNIQUE)

    /**
     * Unlike the type, which is stored with its serializer, these three attributes are transient
     * and hold in-memory objects and lambdas.
     */
    val SerializerAttr: Attributes<UndoOperationEntity>.Required<KSerializer<*>> =
      requiredTransient<KSerializer<*>>("serializer")
    val UndoAttr: Attributes<UndoOperationEntity>.Required<(entryJson: String) -> Unit> =
      requiredTransient<(entryJson: String) -> Unit>("undo")
    val RedoAttr: Attributes<UndoOperationEntity>.Required<(entryJson: String) -> Unit> =
      requiredTransient<(entryJson: String) -> Unit>("redo")
  }
}
