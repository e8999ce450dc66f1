/*
 * Registers the PythonMissingToolchainExecutableNotification entity's schema with the entity
 * database. It names the entity's supertypes, links its Kotlin properties to attributes that can
 * already be found, and declares its own hostId, settingsKey and title attributes under qualified
 * string names. It then returns a generated schema object holding the numeric ids of five
 * attributes. The return step must come after the declarations, because each of its lookups uses
 * !! and throws if an attribute is missing.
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

public object PythonMissingToolchainExecutableNotificationGeneratedRegistrar : SchemaRegistrar {
  override fun SchemaBuilder.registerSchema(): EntityFactory {
    // Supertypes are listed from the most general base down to the entity type itself.
    RTsuperclass(LegacyEntity::class)
    RTsuperclass(DurableEntity::class)
    RTsuperclass(SharedEntity::class)
    RTsuperclass(SharedNotificationEntity::class)
    RTsuperclass(PythonMissingToolchainExecutableNotification::class)
    // Each find-then-attach block links the property only when the lookup returns an attribute; a
    // null result skips it silently.
    RTfindAttribute(PythonMissingToolchainExecutableNotification::settingsKey)
      ?.let { attribute ->
        RTaddPropertyToAttribute(attribute, PythonMissingToolchainExecutableNotification::settingsKey)
      }
    RTfindAttribute(PythonMissingToolchainExecutableNotification::hostId)
      ?.let { attribute ->
        RTaddPropertyToAttribute(attribute, PythonMissingToolchainExecutableNotification::hostId)
      }
    RTfindAttribute(PythonMissingToolchainExecutableNotification::title)
      ?.let { attribute ->
        RTaddPropertyToAttribute(attribute, PythonMissingToolchainExecutableNotification::title)
      }
    // time and uid are found through the supertype properties that own them, then attached to this
    // entity's property of the same name.
    RTfindAttribute(SharedNotificationEntity::time)
      ?.let { attribute ->
        RTaddPropertyToAttribute(attribute, PythonMissingToolchainExecutableNotification::time)
      }
    RTfindAttribute(DurableEntity::uid)
      ?.let { attribute ->
        RTaddPropertyToAttribute(attribute, PythonMissingToolchainExecutableNotification::uid)
      }
    RTdeclareAttribute(PythonMissingToolchainExecutableNotification::hostId, "fleet.python.common.PythonMissingToolchainExecutableNotification/hostId", RTSchemaConstructor(false, false, false, false, false, false, true, false))
    // The flag lists here differ from hostId and title only in the third value.
    RTdeclareAttribute(PythonMissingToolchainExecutableNotification::settingsKey, "fleet.python.common.PythonMissingToolchainExecutableNotification/settingsKey", RTSchemaConstructor(false, false, true, false, false, false, true, false))
    RTdeclareAttribute(PythonMissingToolchainExecutableNotification::title, "fleet.python.common.PythonMissingToolchainExecutableNotification/title", RTSchemaConstructor(false, false, false, false, false, false, true, false))
    // The five attribute ids are read back after declaration and converted with toLong to build
    // the schema.
    return PythonMissingToolchainExecutableNotificationGeneratedSchema(uidAttr = RTfindAttribute(DurableEntity::uid)!!.toLong(), timeAttr = RTfindAttribute(SharedNotificationEntity::time)!!.toLong(), hostIdAttr = RTfindAttribute(PythonMissingToolchainExecutableNotification::hostId)!!.toLong(), settingsKeyAttr = RTfindAttribute(PythonMissingToolchainExecutableNotification::settingsKey)!!.toLong(), titleAttr = RTfindAttribute(PythonMissingToolchainExecutableNotification::title)!!.toLong())
  }
}
