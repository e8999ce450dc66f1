/*
 * Registers the UndoLogEntity schema on the receiving SchemaBuilder and returns the factory for
 * its entities. It records four superclasses, then links each Kotlin property to an attribute
 * already on the builder. Next it declares the five attributes that UndoLogEntity owns. Last, it
 * resolves all six attribute ids into an UndoLogEntityGeneratedSchema.
 */
package fleet.common.document

import com.jetbrains.rhizomedb.LegacyEntity
import com.jetbrains.rhizomedb.impl.EntityFactory
import com.jetbrains.rhizomedb.impl.RTSchemaConstructor
import com.jetbrains.rhizomedb.impl.RTaddPropertyToAttribute
import com.jetbrains.rhizomedb.impl.RTdeclareAttribute
import com.jetbrains.rhizomedb.impl.RTfindAttribute
import com.jetbrains.rhizomedb.impl.RTsuperclass
import com.jetbrains.rhizomedb.impl.SchemaBuilder
import com.jetbrains.rhizomedb.impl.SchemaRegistrar

import fleet.kernel.DurableEntity
import fleet.kernel.SharedEntity

object UndoLogEntityGeneratedRegistrar : SchemaRegistrar {
  override fun SchemaBuilder.registerSchema(): EntityFactory {
    // All four superclasses go onto the builder before any attribute is looked up or declared.
    RTsuperclass(this, LegacyEntity::class)
    RTsuperclass(this, DurableEntity::class)
    RTsuperclass(this, SharedEntity::class)
    RTsuperclass(this, UndoLogEntity::class)
    // A lookup may return null when the attribute is not yet on the builder. The property is then
    // simply left unlinked, unlike the final lookups, which use !!.
    val editLogEntityId = RTfindAttribute(this, UndoLogEntity::editLogEntity)
    if (editLogEntityId != null) { RTaddPropertyToAttribute(this, editLogEntityId, UndoLogEntity::editLogEntity) }
    val authorId = RTfindAttribute(this, UndoLogEntity::author)
    if (authorId != null) { RTaddPropertyToAttribute(this, authorId, UndoLogEntity::author) }
    val undoStackId = RTfindAttribute(this, UndoLogEntity::undoStack)
    if (undoStackId != null) { RTaddPropertyToAttribute(this, undoStackId, UndoLogEntity::undoStack) }
    val openForMergeId = RTfindAttribute(this, UndoLogEntity::openForMerge)
    if (openForMergeId != null) { RTaddPropertyToAttribute(this, openForMergeId, UndoLogEntity::openForMerge) }
    val undoBaseOperationCacheId = RTfindAttribute(this, UndoLogEntity::undoBaseOperationCache)
    if (undoBaseOperationCacheId != null) { RTaddPropertyToAttribute(this, undoBaseOperationCacheId, UndoLogEntity::undoBaseOperationCache) }
    // uid is looked up by the DurableEntity property but linked to the UndoLogEntity property.
    // Unlike the other five attributes, it is never declared here.
    val uidId = RTfindAttribute(this, DurableEntity::uid)
    if (uidId != null) { RTaddPropertyToAttribute(this, uidId, UndoLogEntity::uid) }
    // author and editLogEntity use the same eight flags. Each name is the qualified class name, a
    // slash and the property name.
    RTdeclareAttribute(
      this,
      UndoLogEntity::author,
      "fleet.common.document.UndoLogEntity/author",
      RTSchemaConstructor(
        false,
        true,
        false,
        false,
        false,
        true,
        true,
        false
      )
    )
    RTdeclareAttribute(
      this,
      UndoLogEntity::editLogEntity,
      "fleet.common.document.UndoLogEntity/editLogEntity",
      RTSchemaConstructor(
        false,
        true,
        false,
        false,
        false,
        true,
        true,
        false
      )
    )
    // openForMerge shares its flags with undoStack. They differ from the author flags only in the
    // second and sixth positions.
    RTdeclareAttribute(
      this,
      UndoLogEntity::openForMerge,
      "fleet.common.document.UndoLogEntity/openForMerge",
      RTSchemaConstructor(
        false,
        false,
        false,
        false,
        false,
        false,
        true,
        false
      )
    )
    // This is the only attribute here declared with every flag false.
    RTdeclareAttribute(
      this,
      UndoLogEntity::undoBaseOperationCache,
      "fleet.common.document.UndoLogEntity/undoBaseOperationCache",
      RTSchemaConstructor(
        false,
        false,
        false,
        false,
        false,
        false,
        false,
        false
      )
    )
    RTdeclareAttribute(
      this,
      UndoLogEntity::undoStack,
      "fleet.common.document.UndoLogEntity/undoStack",
      RTSchemaConstructor(
        false,
        false,
        false,
        false,
        false,
        false,
        true,
        false
      )
    )
    // By now every attribute must resolve, or !! throws NullPointerException and registration
    // fails. Each id is converted to Long.
    return UndoLogEntityGeneratedSchema(
      uidAttr = RTfindAttribute(this, DurableEntity::uid)!!.toLong(),
      authorAttr = RTfindAttribute(this, UndoLogEntity::author)!!.toLong(),
      editLogEntityAttr = RTfindAttribute(this, UndoLogEntity::editLogEntity)!!.toLong(),
      openForMergeAttr = RTfindAttribute(this, UndoLogEntity::openForMerge)!!.toLong(),
      undoBaseOperationCacheAttr = RTfindAttribute(this, UndoLogEntity::undoBaseOperationCache)!!.toLong(),
      undoStackAttr = RTfindAttribute(this, UndoLogEntity::undoStack)!!.toLong()
    )
  }
}
