/*
 * Builds the schema for SharedRunDestinationNotificationEntity and returns the factory that
 * creates its instances. The registrar first records the superclass chain and then binds each
 * property to any attribute already known for it. It next declares the three attributes this
 * entity owns. Finally it looks up all five attribute ids to build
 * SharedRunDestinationNotificationEntityGeneratedSchema, which
 * SharedRunDestinationNotificationEntityGeneratedImpl reads and writes through.
 */
package fleet.plugins.runDestination.common

import com.jetbrains.rhizomedb.LegacyEntity
import com.jetbrains.rhizomedb.impl.EntityFactory
import com.jetbrains.rhizomedb.impl.RTaddPropertyToAttribute
import com.jetbrains.rhizomedb.impl.RTdeclareAttribute_fnNvajE
import com.jetbrains.rhizomedb.impl.RTfindAttribute
import com.jetbrains.rhizomedb.impl.RTSchemaConstructor
import com.jetbrains.rhizomedb.impl.RTsuperclass
import com.jetbrains.rhizomedb.impl.SchemaBuilder
import com.jetbrains.rhizomedb.impl.SchemaRegistrar

import fleet.common.notifications.SharedNotificationEntity
import fleet.kernel.DurableEntity
import fleet.kernel.SharedEntity

object SharedRunDestinationNotificationEntityGeneratedRegistrar : SchemaRegistrar {
  override fun SchemaBuilder.registerSchema(): EntityFactory {
    // Superclasses are recorded before any lookup, so the attributes behind the inherited uid and
    // time properties can be found below.
    RTsuperclass(this, LegacyEntity::class)
    RTsuperclass(this, DurableEntity::class)
    RTsuperclass(this, SharedEntity::class)
    RTsuperclass(this, SharedNotificationEntity::class)
    RTsuperclass(this, SharedRunDestinationNotificationEntity::class)
    // bind this entity's properties to attributes that are already known to the schema
    SharedRunDestinationNotificationEntity::title.let { RTfindAttribute(this, it)?.let { RTaddPropertyToAttribute(this, it, SharedRunDestinationNotificationEntity::title) } }
    SharedRunDestinationNotificationEntity::description.let { RTfindAttribute(this, it)?.let { RTaddPropertyToAttribute(this, it, SharedRunDestinationNotificationEntity::description) } }
    SharedRunDestinationNotificationEntity::type.let { RTfindAttribute(this, it)?.let { RTaddPropertyToAttribute(this, it, SharedRunDestinationNotificationEntity::type) } }
    // Time and uid come from properties of SharedNotificationEntity and DurableEntity but are
    // bound under this entity's own property. When no attribute is found, the ?. lookup simply
    // skips the binding.
    SharedNotificationEntity::time.let { RTfindAttribute(this, it)?.let { RTaddPropertyToAttribute(this, it, SharedRunDestinationNotificationEntity::time) } }
    DurableEntity::uid.let { RTfindAttribute(this, it)?.let { RTaddPropertyToAttribute(this, it, SharedRunDestinationNotificationEntity::uid) } }
    // Only description, title and type are declared here, and all three use the same
    // RTSchemaConstructor flags.
    RTdeclareAttribute_fnNvajE(this, SharedRunDestinationNotificationEntity::description, "fleet.plugins.runDestination.common.SharedRunDestinationNotificationEntity/description", RTSchemaConstructor(false, false, false, false, false, false, true, false))
    RTdeclareAttribute_fnNvajE(this, SharedRunDestinationNotificationEntity::title, "fleet.plugins.runDestination.common.SharedRunDestinationNotificationEntity/title", RTSchemaConstructor(false, false, false, false, false, false, true, false))
    RTdeclareAttribute_fnNvajE(this, SharedRunDestinationNotificationEntity::type, "fleet.plugins.runDestination.common.SharedRunDestinationNotificationEntity/type", RTSchemaConstructor(false, false, false, false, false, false, true, false))
    // Each lookup ends in !!, so a missing attribute throws here. Description, title and type
    // exist because of the declarations just above, while uid and time must already come from the
    // superclasses.
    return SharedRunDestinationNotificationEntityGeneratedSchema(uidAttr = RTfindAttribute(this, DurableEntity::uid)!!.toLong(), timeAttr = RTfindAttribute(this, SharedNotificationEntity::time)!!.toLong(), descriptionAttr = RTfindAttribute(this, SharedRunDestinationNotificationEntity::description)!!.toLong(), titleAttr = RTfindAttribute(this, SharedRunDestinationNotificationEntity::title)!!.toLong(), typeAttr = RTfindAttribute(this, SharedRunDestinationNotificationEntity::type)!!.toLong())
  }
}
