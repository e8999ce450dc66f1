/*
 * Builds the database schema for SharedBackendNotificationEntity and returns the factory that
 * creates its entity objects. registerSchema first registers the supertypes. It then binds this
 * interface's properties to any attributes the lookups find, and declares description,
 * notificationType and title under fully qualified names. Finally it packs all five attribute ids
 * into a SharedBackendNotificationEntityGeneratedSchema.
 */
package fleet.plugins.smartMode.common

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

object SharedBackendNotificationEntityGeneratedRegistrar : SchemaRegistrar {
  override fun SchemaBuilder.registerSchema(): EntityFactory {
    // uid and time are never declared in this method, so their ids can only come through these
    // supertypes; without them the !! lookups at the end throw.
    RTsuperclass(this, LegacyEntity::class)
    RTsuperclass(this, DurableEntity::class)
    RTsuperclass(this, SharedEntity::class)
    RTsuperclass(this, SharedNotificationEntity::class)
    RTsuperclass(this, SharedBackendNotificationEntity::class)
    // When a lookup finds an attribute, the property is attached to it; when the lookup yields
    // null, ?.let skips the binding. time and uid are looked up on their defining supertypes but
    // attached as this interface's properties.
    RTfindAttribute(this, SharedBackendNotificationEntity::notificationType)?.let { RTaddPropertyToAttribute(this, it, SharedBackendNotificationEntity::notificationType) }
    RTfindAttribute(this, SharedBackendNotificationEntity::title)?.let { RTaddPropertyToAttribute(this, it, SharedBackendNotificationEntity::title) }
    RTfindAttribute(this, SharedBackendNotificationEntity::description)?.let { RTaddPropertyToAttribute(this, it, SharedBackendNotificationEntity::description) }
    RTfindAttribute(this, SharedNotificationEntity::time)?.let { RTaddPropertyToAttribute(this, it, SharedBackendNotificationEntity::time) }
    RTfindAttribute(this, DurableEntity::uid)?.let { RTaddPropertyToAttribute(this, it, SharedBackendNotificationEntity::uid) }
    // description, the one nullable property, passes every flag as false; notificationType and
    // title differ from it only in the seventh flag.
    RTdeclareAttribute(
    this,
    SharedBackendNotificationEntity::description,
    "fleet.plugins.smartMode.common.SharedBackendNotificationEntity/description",
    RTSchemaConstructor(
  false,
  false,
  false,
  false,
  false,
  false,
  false,
  false,
),
)
    RTdeclareAttribute(
    this,
    SharedBackendNotificationEntity::notificationType,
    "fleet.plugins.smartMode.common.SharedBackendNotificationEntity/notificationType",
    RTSchemaConstructor(
  false,
  false,
  false,
  false,
  false,
  false,
  true,
  false,
),
)
    RTdeclareAttribute(
    this,
    SharedBackendNotificationEntity::title,
    "fleet.plugins.smartMode.common.SharedBackendNotificationEntity/title",
    RTSchemaConstructor(
  false,
  false,
  false,
  false,
  false,
  false,
  true,
  false,
),
)

    // The lookups run after the declarations so the !! calls find the three new attributes. The
    // arguments follow the constructor order uid, time, description, notificationType, title, and
    // a mismatch would send reads and writes to the wrong attribute.
    return SharedBackendNotificationEntityGeneratedSchema(RTfindAttribute(this, DurableEntity::uid)!!.toLong(),
                                        RTfindAttribute(this, SharedNotificationEntity::time)!!.toLong(),
                                        RTfindAttribute(this, SharedBackendNotificationEntity::description)!!.toLong(),
                                        RTfindAttribute(this, SharedBackendNotificationEntity::notificationType)!!.toLong(),
                                        RTfindAttribute(this, SharedBackendNotificationEntity::title)!!.toLong())
  }
}
