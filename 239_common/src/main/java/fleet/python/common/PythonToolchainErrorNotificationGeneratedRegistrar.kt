/*
 * Registers the toolchain error notification's schema and returns the factory that builds its
 * entities. It first names the supertypes, then attaches each property to any attribute already
 * found for it, then declares the four attributes specific to this type, and finally looks up all
 * six attribute ids to construct the schema. The ids are resolved only after the declarations
 * because the schema reads them once and keeps them for every later get and set.
 */
package fleet.python.common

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

public object PythonToolchainErrorNotificationGeneratedRegistrar : SchemaRegistrar {
  public override fun SchemaBuilder.registerSchema(): EntityFactory {
    RTsuperclass(LegacyEntity::class)
    RTsuperclass(DurableEntity::class)
    RTsuperclass(SharedEntity::class)
    RTsuperclass(SharedNotificationEntity::class)
    RTsuperclass(PythonToolchainErrorNotification::class)
    // When the lookup finds nothing, the let block is skipped and nothing is attached.
    RTfindAttribute(PythonToolchainErrorNotification::executableAddress)?.let { existingAttr ->
          RTaddPropertyToAttribute(existingAttr, PythonToolchainErrorNotification::executableAddress)
          }
    RTfindAttribute(PythonToolchainErrorNotification::title)?.let { existingAttr ->
          RTaddPropertyToAttribute(existingAttr, PythonToolchainErrorNotification::title)
          }
    RTfindAttribute(PythonToolchainErrorNotification::description)?.let { existingAttr ->
          RTaddPropertyToAttribute(existingAttr, PythonToolchainErrorNotification::description)
          }
    RTfindAttribute(PythonToolchainErrorNotification::waitingForRetry)?.let { existingAttr ->
          RTaddPropertyToAttribute(existingAttr, PythonToolchainErrorNotification::waitingForRetry)
          }
    // The inherited time and uid are only looked up and attached, never declared here, so they
    // must already exist; otherwise the forced lookups at the end throw.
    RTfindAttribute(SharedNotificationEntity::time)?.let { existingAttr ->
          RTaddPropertyToAttribute(existingAttr, PythonToolchainErrorNotification::time)
          }
    RTfindAttribute(DurableEntity::uid)?.let { existingAttr ->
          RTaddPropertyToAttribute(existingAttr, PythonToolchainErrorNotification::uid)
          }
    // The four declarations use the same flags except executableAddress, which sets the fourth
    // flag; each string names the attribute as type/property.
    RTdeclareAttribute(PythonToolchainErrorNotification::description,
        "fleet.python.common.PythonToolchainErrorNotification/description", RTSchemaConstructor(false, false,
        false, false, false, false, true, false))
    RTdeclareAttribute(PythonToolchainErrorNotification::executableAddress,
        "fleet.python.common.PythonToolchainErrorNotification/executableAddress", RTSchemaConstructor(false, false,
        false, true, false, false, true, false))
    RTdeclareAttribute(PythonToolchainErrorNotification::title,
        "fleet.python.common.PythonToolchainErrorNotification/title", RTSchemaConstructor(false, false, false, false,
        false, false, true, false))
    RTdeclareAttribute(PythonToolchainErrorNotification::waitingForRetry,
        "fleet.python.common.PythonToolchainErrorNotification/waitingForRetry", RTSchemaConstructor(false, false,
        false, false, false, false, true, false))
    // Ids are passed by position in the schema constructor's order: uid, time, description,
    // executableAddress, title, waitingForRetry; swapping two would make getters read the wrong
    // attribute.
    return PythonToolchainErrorNotificationGeneratedSchema(RTfindAttribute(DurableEntity::uid)!!.toLong(),
        RTfindAttribute(SharedNotificationEntity::time)!!.toLong(),
        RTfindAttribute(PythonToolchainErrorNotification::description)!!.toLong(),
        RTfindAttribute(PythonToolchainErrorNotification::executableAddress)!!.toLong(),
        RTfindAttribute(PythonToolchainErrorNotification::title)!!.toLong(),
        RTfindAttribute(PythonToolchainErrorNotification::waitingForRetry)!!.toLong())
  }
}
