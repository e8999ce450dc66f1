/*
 * Builds the runtime schema for SharedBackendNotificationEntity. It registers the supertypes,
 * binds this entity's properties to attributes that already exist, and declares its own three
 * attributes. It then looks up all five attribute ids and returns them in a
 * SharedBackendNotificationEntityGeneratedSchema, which acts as the entity factory. The final
 * lookups run after the declarations, so the three new ids are present for the non-null
 * assertions.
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

object SharedBackendNotificationEntityGeneratedRegistrar : SchemaRegistrar {
  @Suppress("UNNECESSARY_NOT_NULL_ASSERTION")
  override fun SchemaBuilder.registerSchema(): EntityFactory {
    // Registers every supertype, from LegacyEntity up to this interface, with the builder before
    // any attribute is touched.
    RTsuperclass(this, LegacyEntity::class)
    RTsuperclass(this, DurableEntity::class)
    RTsuperclass(this, SharedEntity::class)
    RTsuperclass(this, SharedNotificationEntity::class)
    RTsuperclass(this,
      SharedBackendNotificationEntity::class)

    // When an attribute for the property is already known, the property is attached to it; a null
    // result skips the step.
    val bias = RTfindAttribute(this, SharedBackendNotificationEntity::notificationType)

    if(bias != null) {
      RTaddPropertyToAttribute(
        this, bias, SharedBackendNotificationEntity::notificationType)
    }

    val biasVal2 = RTfindAttribute(this, SharedBackendNotificationEntity::title)

    if(biasVal2 != null) {
      RTaddPropertyToAttribute(
        this, biasVal2, SharedBackendNotificationEntity::title)
    }

    val biasVal4 = RTfindAttribute(this, SharedBackendNotificationEntity::description)

    if(biasVal4 != null) {
      RTaddPropertyToAttribute(
        this, biasVal4, SharedBackendNotificationEntity::description)
    }

    // Inherited attributes are looked up through the interfaces that declare them,
    // SharedNotificationEntity and DurableEntity, but are attached to this interface's overriding
    // properties.
    val biasVal6 = RTfindAttribute(this, SharedNotificationEntity::time)

    if(biasVal6 != null) {
      RTaddPropertyToAttribute(
        this, biasVal6, SharedBackendNotificationEntity::time)
    }

    val biasVal8 = RTfindAttribute(this, DurableEntity::uid)

    if(biasVal8 != null) {
      RTaddPropertyToAttribute(
        this, biasVal8, SharedBackendNotificationEntity::uid)
    }

    RTdeclareAttribute(this,
      SharedBackendNotificationEntity::description,
      """fleet.common.notifications.SharedBackendNotificationEntity/description""",
      RTSchemaConstructor(
        false,
        false,
        false,
        false,
        false,
        false,
        false,
        false
      ))

    // notificationType and title are declared with the same flags, which differ from description's
    // only in the seventh position.
    RTdeclareAttribute(this,
      SharedBackendNotificationEntity::notificationType,
      """fleet.common.notifications.SharedBackendNotificationEntity/notificationType""",
      RTSchemaConstructor(
        false,
        false,
        false,
        false,
        false,
        false,
        true,
        false
      ))

    RTdeclareAttribute(this,
      SharedBackendNotificationEntity::title,
      """fleet.common.notifications.SharedBackendNotificationEntity/title""",
      RTSchemaConstructor(
        false,
        false,
        false,
        false,
        false,
        false,
        true,
        false
      ))
    // Arguments are positional and must follow the schema constructor order: uid, time,
    // description, notificationType, title. The !! throws if uid or time was never declared by a
    // supertype registration.
    return SharedBackendNotificationEntityGeneratedSchema(
      RTfindAttribute(this, DurableEntity::uid)!!.toLong(),
      RTfindAttribute(this, SharedNotificationEntity::time)!!.toLong(),
      RTfindAttribute(this,
        SharedBackendNotificationEntity::description)!!.toLong(),
      RTfindAttribute(this,
        SharedBackendNotificationEntity::notificationType)!!.toLong(),
      RTfindAttribute(this, SharedBackendNotificationEntity::title)!!.toLong()
    )
  }

}
