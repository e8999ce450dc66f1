package fleet.authentication

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType

import kotlinx.serialization.builtins.serializer

import elnovia.model.ThemeKey
import elnovia.model.Trigger

/**
 * An extension item for the authentication widget, with a name, an optional icon and a trigger.
 */
data class AuthenticationWidgetItemExtensionEntity(override val eid: EID) : Entity {
  val name: String by NameAttr
  val icon: ThemeKey<String>? by IconAttr
  val trigger: Trigger by TriggerAttr

  companion object : EntityType<AuthenticationWidgetItemExtensionEntity>(
    AuthenticationWidgetItemExtensionEntity::class,
    ::AuthenticationWidgetItemExtensionEntity,
  ) {
    /**
     * Only the name is serialized; icon and trigger are transient attributes.
     */
    val NameAttr = requiredValue("name", String.serializer())
    /**
     * Icon may be absent, so the icon property reads as null then.
     */
    val IconAttr = optionalTransient<ThemeKey<String>>("icon")
    /**
     * Trigger is required but transient, so it is not serialized like the name.
     */
    val TriggerAttr = requiredTransient<Trigger>("trigger")
  }
}
