/*
 * Registers the schema for the exception notification entity and returns a factory that holds its
 * attribute ids. It first declares the supertypes, then attaches the entity's properties to any
 * attributes already registered, declares its own event attribute, and finally looks up the uid,
 * time and event attributes to build the schema.
 */
package fleet.common.notifications

import com.jetbrains.rhizomedb.LegacyEntity
import com.jetbrains.rhizomedb.impl.EntityFactory
import com.jetbrains.rhizomedb.impl.RTaddPropertyToAttribute
import com.jetbrains.rhizomedb.impl.RTdeclareAttribute
import com.jetbrains.rhizomedb.impl.RTfindAttribute
import com.jetbrains.rhizomedb.impl.RTSchemaConstructor
import com.jetbrains.rhizomedb.impl.RTsuperclass
import com.jetbrains.rhizomedb.impl.SchemaBuilder
import com.jetbrains.rhizomedb.impl.SchemaRegistrar
import fleet.kernel.DurableEntity
import fleet.kernel.SharedEntity

/**
 * Schema registration for [SharedExceptionEntity].
 */
object SharedExceptionEntityGeneratedRegistrar : SchemaRegistrar {
  override fun SchemaBuilder.registerSchema(): EntityFactory {
    RTsuperclass(LegacyEntity::class)
    RTsuperclass(DurableEntity::class)
    RTsuperclass(SharedEntity::class)
    RTsuperclass(SharedNotificationEntity::class)
    RTsuperclass(SharedExceptionEntity::class)

    // Attributes that are already known get this entity's property attached to them
    val eventAttr = RTfindAttribute(SharedExceptionEntity::event)
    if (eventAttr != null) {
      RTaddPropertyToAttribute(eventAttr, SharedExceptionEntity::event)
    }

    val timeAttr = RTfindAttribute(SharedNotificationEntity::time)
    if (timeAttr != null) {
      RTaddPropertyToAttribute(timeAttr, SharedExceptionEntity::time)
    }

    // The uid and time attributes come from the supertypes, so this entity only links its
    // properties to them.
    val uidAttr = RTfindAttribute(DurableEntity::uid)
    if (uidAttr != null) {
      RTaddPropertyToAttribute(uidAttr, SharedExceptionEntity::uid)
    }

    // The event attribute is declared here, so the event lookup below can find it.
    RTdeclareAttribute(
      SharedExceptionEntity::event,
      "fleet.common.notifications.SharedExceptionEntity/event",
      RTSchemaConstructor(false, false, false, false, false, false, true, false),
    )

    // Each lookup uses !!, so the uid and time attributes must already be registered or this
    // throws; the ids are passed in the order uid, time, event.
    val factory = SharedExceptionEntityGeneratedSchema(
      RTfindAttribute(DurableEntity::uid)!!.toLong(),
      RTfindAttribute(SharedNotificationEntity::time)!!.toLong(),
      RTfindAttribute(SharedExceptionEntity::event)!!.toLong(),
    )
    return factory
  }
}
