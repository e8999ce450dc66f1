/*
 * Registers the schema for SharedNotificationEntity and returns its factory. It lists the
 * supertypes, then links time and uid to attributes already in the builder. Next it declares time,
 * the one attribute this type adds. Last, it resolves the uid and time ids into a
 * SharedNotificationEntityGeneratedSchema.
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

object SharedNotificationEntityGeneratedRegistrar : SchemaRegistrar {
  override fun SchemaBuilder.registerSchema(): EntityFactory {
    val builder = this
    RTsuperclass(builder, LegacyEntity::class)
    RTsuperclass(builder, DurableEntity::class)
    RTsuperclass(builder, SharedEntity::class)
    RTsuperclass(builder, SharedNotificationEntity::class)
    // This link runs before time is declared below, so it applies only if the builder already
    // holds a time attribute. A null lookup skips it.
    RTfindAttribute(builder, SharedNotificationEntity::time)?.let { attr -> RTaddPropertyToAttribute(builder, attr, SharedNotificationEntity::time) }
    RTfindAttribute(builder, DurableEntity::uid)?.let { attr -> RTaddPropertyToAttribute(builder, attr, SharedNotificationEntity::uid) }
    // Time is declared here as a persistent, single-valued, non-indexed value. The subtype
    // registrars look it up through SharedNotificationEntity::time.
    RTdeclareAttribute_fnNvajE(builder, SharedNotificationEntity::time, "fleet.common.notifications.SharedNotificationEntity/time", RTSchemaConstructor(indexed = false, indexedRef = false, unique = false, cardinalityMany = false, ref = false, isComponent = false, isPersistent = true, isDurableDB = false))
    // Uid is never declared in this method, so its !! throws unless the builder already contains
    // it.
    return SharedNotificationEntityGeneratedSchema(
      uidAttr = RTfindAttribute(builder, DurableEntity::uid)!!.toLong(),
      timeAttr = RTfindAttribute(builder, SharedNotificationEntity::time)!!.toLong()
    )
  }
}
