/*
 * Builds the database schema for the download-backend notification entity. It declares the
 * supertypes, binds attributes that already exist to this entity's properties, and then declares
 * the entity's own message attribute. Finally it returns a schema object that holds the uid, time
 * and message attribute ids, which the generated implementation uses for every read and write. The
 * final lookups only succeed after the earlier declarations, so the order of these steps matters.
 */
package fleet.plugins.dotnet.common.entities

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

object DownloadBackendNotificationEntityGeneratedRegistrar : SchemaRegistrar {
  override fun SchemaBuilder.registerSchema(): EntityFactory {
    RTsuperclass(LegacyEntity::class)
    RTsuperclass(DurableEntity::class)
    RTsuperclass(SharedEntity::class)
    RTsuperclass(SharedNotificationEntity::class)
    RTsuperclass(DownloadBackendNotificationEntity::class)
    // attributes already declared by a supertype are bound to this entity's properties
    val messageAttr: Long? = RTfindAttribute(DownloadBackendNotificationEntity::message)
    // A null result means the attribute does not exist yet, so binding is skipped, and message is
    // declared just below.
    if (messageAttr != null) {
      RTaddPropertyToAttribute(messageAttr, DownloadBackendNotificationEntity::message)
    }
    val timeAttr: Long? = RTfindAttribute(SharedNotificationEntity::time)
    if (timeAttr != null) {
      RTaddPropertyToAttribute(timeAttr, DownloadBackendNotificationEntity::time)
    }
    val uidAttr: Long? = RTfindAttribute(DurableEntity::uid)
    if (uidAttr != null) {
      RTaddPropertyToAttribute(uidAttr, DownloadBackendNotificationEntity::uid)
    }
    RTdeclareAttribute(
      DownloadBackendNotificationEntity::message,
      "fleet.plugins.dotnet.common.entities.DownloadBackendNotificationEntity/message",
      RTSchemaConstructor(false, false, false, false, false, false, true, false))
    // Each lookup is asserted non-null, so registration throws if any of the three attributes
    // cannot be found at this point.
    return DownloadBackendNotificationEntityGeneratedSchema(RTfindAttribute(DurableEntity::uid)!!.toLong(), RTfindAttribute(SharedNotificationEntity::time)!!.toLong(), RTfindAttribute(DownloadBackendNotificationEntity::message)!!.toLong())
  }
}
