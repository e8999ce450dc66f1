/*
 * Builds the database schema for the error notification entity. It names each supertype, then
 * binds the inherited and own properties to any attributes that already exist, then declares the
 * two own attributes. Last, it looks up all four attribute ids and returns them in a schema
 * object, which later serves as the factory for entity instances.
 */
package fleet.plugins.misc.common.notifications

import com.jetbrains.rhizomedb.LegacyEntity
import com.jetbrains.rhizomedb.impl.EntityFactory
import com.jetbrains.rhizomedb.impl.RTSchemaConstructor
import com.jetbrains.rhizomedb.impl.RTaddPropertyToAttribute
import com.jetbrains.rhizomedb.impl.RTdeclareAttribute
import com.jetbrains.rhizomedb.impl.RTfindAttribute
import com.jetbrains.rhizomedb.impl.RTsuperclass
import com.jetbrains.rhizomedb.impl.SchemaBuilder
import com.jetbrains.rhizomedb.impl.SchemaRegistrar

import fleet.common.notifications.SharedNotificationEntity
import fleet.kernel.DurableEntity
import fleet.kernel.SharedEntity

object FsdErrorNotificationSharedEntityGeneratedRegistrar : SchemaRegistrar {
  override fun SchemaBuilder.registerSchema(): EntityFactory {
    // The supertypes run from the most general down to the entity interface itself; uid comes from
    // DurableEntity and time from SharedNotificationEntity.
    RTsuperclass(this, LegacyEntity::class)
    RTsuperclass(this, DurableEntity::class)
    RTsuperclass(this, SharedEntity::class)
    RTsuperclass(this, SharedNotificationEntity::class)
    RTsuperclass(this, FsdErrorNotificationSharedEntity::class)
    // RTfindAttribute may return null, and then let skips the binding. These lookups run before
    // the RTdeclareAttribute calls below.
    RTfindAttribute(this, FsdErrorNotificationSharedEntity::id)?.let { RTaddPropertyToAttribute(this, it, FsdErrorNotificationSharedEntity::id) }
    RTfindAttribute(this, FsdErrorNotificationSharedEntity::errorCode)?.let { RTaddPropertyToAttribute(this, it, FsdErrorNotificationSharedEntity::errorCode) }
    RTfindAttribute(this, SharedNotificationEntity::time)?.let { RTaddPropertyToAttribute(this, it, FsdErrorNotificationSharedEntity::time) }
    RTfindAttribute(this, DurableEntity::uid)?.let { RTaddPropertyToAttribute(this, it, FsdErrorNotificationSharedEntity::uid) }
    // errorCode is declared with unique = false. The id declaration on the next line differs only
    // in unique = true, which matches the @Unique annotation on the interface.
    RTdeclareAttribute(this, FsdErrorNotificationSharedEntity::errorCode, "fleet.plugins.misc.common.notifications.FsdErrorNotificationSharedEntity/errorCode", RTSchemaConstructor(monotonic = false, cachedno = false, ordered = false, unique = false, orderedCmp = false, indexedIV = false, indexedEA = true, indexedAE = false))
    RTdeclareAttribute(this, FsdErrorNotificationSharedEntity::id, "fleet.plugins.misc.common.notifications.FsdErrorNotificationSharedEntity/id", RTSchemaConstructor(monotonic = false, cachedno = false, ordered = false, unique = true, orderedCmp = false, indexedIV = false, indexedEA = true, indexedAE = false))

    // Each !! throws if its attribute can't be found at this point, so all four attributes must
    // exist once the declarations above have run.
    return FsdErrorNotificationSharedEntityGeneratedSchema(
      uidAttr = RTfindAttribute(this, DurableEntity::uid)!!.toLong(),
      timeAttr = RTfindAttribute(this, SharedNotificationEntity::time)!!.toLong(),
      errorCodeAttr = RTfindAttribute(this, FsdErrorNotificationSharedEntity::errorCode)!!.toLong(),
      idAttr = RTfindAttribute(this, FsdErrorNotificationSharedEntity::id)!!.toLong()
    )
  }
}
