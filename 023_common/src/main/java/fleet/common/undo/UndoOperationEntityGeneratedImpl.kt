/*
 * Implements each UndoOperationEntity property on top of a database attribute. Getters read the
 * attribute through RTget and cast the stored value to the property type. Setters write it through
 * RTset. The attribute ids come from the schema passed in, so every entity built by one schema
 * shares the same ids.
 */
package fleet.common.undo

import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset

/**
 * The entity id and the initialized flag are handed to BaseEntity along with the interface type.
 */
class UndoOperationEntityGeneratedImpl(eid: Int, initialized: Boolean, val entitySchema: UndoOperationEntityGeneratedSchema) : BaseEntity(eid, UndoOperationEntity::class, initialized), UndoOperationEntity {
  override var redo: (kotlin.String) -> kotlin.Unit
    get() = RTget(entitySchema.redoAttr) as (kotlin.String) -> kotlin.Unit
    set(value) = RTset(entitySchema.redoAttr, value)

  override var serializer: kotlinx.serialization.KSerializer<*>
    get() = RTget(entitySchema.serializerAttr) as kotlinx.serialization.KSerializer<*>
    set(value) = RTset(entitySchema.serializerAttr, value)

  override var type: andel.undo.UndoOperationType
    get() = RTget(entitySchema.typeAttr) as andel.undo.UndoOperationType
    set(value) = RTset(entitySchema.typeAttr, value)

  override var undo: (kotlin.String) -> kotlin.Unit
    get() = RTget(entitySchema.undoAttr) as (kotlin.String) -> kotlin.Unit
    set(value) = RTset(entitySchema.undoAttr, value)
}
