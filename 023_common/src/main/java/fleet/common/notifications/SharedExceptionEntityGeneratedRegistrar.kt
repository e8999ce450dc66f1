/*
 * Registers the schema for SharedExceptionEntity and returns its entity factory. Supertypes are
 * declared first. Next, the inherited time and uid properties and the entity's own event property
 * are linked to existing attributes. Only event is declared here. Finally the three attribute ids
 * are resolved into a SharedExceptionEntityGeneratedSchema, which backs
 * SharedExceptionEntityGeneratedImpl.
 */
package fleet.common.notifications

import com.jetbrains.rhizomedb.LegacyEntity
import com.jetbrains.rhizomedb.impl.EntityFactory
import com.jetbrains.rhizomedb.impl.SchemaBuilder
import com.jetbrains.rhizomedb.impl.SchemaRegistrar
import com.jetbrains.rhizomedb.impl.RTaddPropertyToAttribute
import com.jetbrains.rhizomedb.impl.RTdeclareAttribute_fnNvajE
import com.jetbrains.rhizomedb.impl.RTfindAttribute
import com.jetbrains.rhizomedb.impl.RTSchemaConstructor
import com.jetbrains.rhizomedb.impl.RTsuperclass

import fleet.kernel.DurableEntity
import fleet.kernel.SharedEntity

object SharedExceptionEntityGeneratedRegistrar : SchemaRegistrar {
  override fun SchemaBuilder.registerSchema(): EntityFactory {
    val builder = this
    // Supertypes go in root-first order, ending with SharedExceptionEntity itself.
    RTsuperclass(builder, LegacyEntity::class)
    RTsuperclass(builder, DurableEntity::class)
    RTsuperclass(builder, SharedEntity::class)
    RTsuperclass(builder, SharedNotificationEntity::class)
    RTsuperclass(builder, SharedExceptionEntity::class)
    // This runs before event is declared below, so the link happens only if the builder already
    // has that attribute. Otherwise let skips it.
    RTfindAttribute(builder, SharedExceptionEntity::event)?.let { attr -> RTaddPropertyToAttribute(builder, attr, SharedExceptionEntity::event) }
    RTfindAttribute(builder, SharedNotificationEntity::time)?.let { attr -> RTaddPropertyToAttribute(builder, attr, SharedExceptionEntity::time) }
    RTfindAttribute(builder, DurableEntity::uid)?.let { attr -> RTaddPropertyToAttribute(builder, attr, SharedExceptionEntity::uid) }
    // Event is the only attribute this entity adds: persistent, single-valued and not a reference.
    RTdeclareAttribute_fnNvajE(builder, SharedExceptionEntity::event, "fleet.common.notifications.SharedExceptionEntity/event", RTSchemaConstructor(indexed = false, indexedRef = false, unique = false, cardinalityMany = false, ref = false, isComponent = false, isPersistent = true, isDurableDB = false))
    // Every id is fetched with !!. Time and uid are not declared in this method, so registration
    // throws unless the builder already holds them.
    return SharedExceptionEntityGeneratedSchema(
      uidAttr = RTfindAttribute(builder, DurableEntity::uid)!!.toLong(),
      timeAttr = RTfindAttribute(builder, SharedNotificationEntity::time)!!.toLong(),
      eventAttr = RTfindAttribute(builder, SharedExceptionEntity::event)!!.toLong()
    )
  }
}
