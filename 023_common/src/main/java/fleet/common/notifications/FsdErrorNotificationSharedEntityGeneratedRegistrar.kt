/*
 * Registers the schema for FsdErrorNotificationSharedEntity and returns the schema object that the
 * generated implementation reads its attribute handles from. registerSchema first declares the
 * supertype chain. It then links each property, including the inherited uid and time, to an
 * attribute the builder already knows. Next it declares the entity's own errorCode and id
 * attributes. Finally it looks up all four attributes again to build the schema.
 */
package fleet.common.notifications

import com.jetbrains.rhizomedb.impl.EntityFactory
import com.jetbrains.rhizomedb.impl.RTaddPropertyToAttribute
import com.jetbrains.rhizomedb.impl.RTdeclareAttribute_fnNvajE
import com.jetbrains.rhizomedb.impl.RTfindAttribute
import com.jetbrains.rhizomedb.impl.RTSchemaConstructor
import com.jetbrains.rhizomedb.impl.RTsuperclass
import com.jetbrains.rhizomedb.impl.SchemaBuilder
import com.jetbrains.rhizomedb.impl.SchemaRegistrar
import fleet.kernel.DurableEntity

object FsdErrorNotificationSharedEntityGeneratedRegistrar : SchemaRegistrar {
  override fun SchemaBuilder.registerSchema(): EntityFactory {
    RTsuperclass(this, com.jetbrains.rhizomedb.LegacyEntity::class)
    RTsuperclass(this, fleet.kernel.DurableEntity::class)
    RTsuperclass(this, fleet.kernel.SharedEntity::class)
    RTsuperclass(this, fleet.common.notifications.SharedNotificationEntity::class)
    RTsuperclass(this, fleet.common.notifications.FsdErrorNotificationSharedEntity::class)
    val idAttr = RTfindAttribute(this, FsdErrorNotificationSharedEntity::id)
    // RTfindAttribute can return null here, and in that case the property is simply not linked.
    if (idAttr != null) {
      RTaddPropertyToAttribute(this, idAttr, FsdErrorNotificationSharedEntity::id)
    }
    val errorCodeAttr = RTfindAttribute(this, FsdErrorNotificationSharedEntity::errorCode)
    if (errorCodeAttr != null) {
      RTaddPropertyToAttribute(this, errorCodeAttr, FsdErrorNotificationSharedEntity::errorCode)
    }
    val timeAttr = RTfindAttribute(this, SharedNotificationEntity::time)
    if (timeAttr != null) {
      RTaddPropertyToAttribute(this, timeAttr, FsdErrorNotificationSharedEntity::time)
    }
    val uidAttr = RTfindAttribute(this, DurableEntity::uid)
    if (uidAttr != null) {
      RTaddPropertyToAttribute(this, uidAttr, FsdErrorNotificationSharedEntity::uid)
    }
    RTdeclareAttribute_fnNvajE(this, FsdErrorNotificationSharedEntity::errorCode, "fleet.common.notifications.FsdErrorNotificationSharedEntity/errorCode", RTSchemaConstructor(false, false, false, false, false, false, true, false))
    // The only flag that differs from errorCode's declaration is the fourth, which is set here for
    // id.
    RTdeclareAttribute_fnNvajE(this, FsdErrorNotificationSharedEntity::id, "fleet.common.notifications.FsdErrorNotificationSharedEntity/id", RTSchemaConstructor(false, false, false, true, false, false, true, false))

    // The !! lookups require all four attributes to exist after the declarations above; a missing
    // one throws NullPointerException.
    return FsdErrorNotificationSharedEntityGeneratedSchema(RTfindAttribute(this, DurableEntity::uid)!!, RTfindAttribute(this, SharedNotificationEntity::time)!!, RTfindAttribute(this, FsdErrorNotificationSharedEntity::errorCode)!!, RTfindAttribute(this, FsdErrorNotificationSharedEntity::id)!!)
  }
}
