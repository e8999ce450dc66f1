package fleet.authentication

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import kotlinx.serialization.builtins.serializer
import elnovia.model.ThemeKey
import elnovia.model.Trigger

/**
 * An extension item for the authentication widget, with a name, an optional icon and a trigger.
 * Properties read attributes of the entity identified by eid.
 */
data class AuthenticationWidgetItemExtensionEntity(override val eid: EID) : Entity {
  val name: String by NameAttr
  val icon: ThemeKey<String>? by IconAttr
  val trigger: Trigger by TriggerAttr

  companion object : EntityType<AuthenticationWidgetItemExtensionEntity>(
    AuthenticationWidgetItemExtensionEntity::class,
    ::AuthenticationWidgetItemExtensionEntity
  ) {
    /**
     * Only the name uses a serializer, so it alone is stored durably.
     */
    val NameAttr = requiredValue("name", String.serializer())
    /**
     * Icon and trigger are transient values and need no serializer.
     */
    val IconAttr = optionalTransient<ThemeKey<String>>("icon")
    val TriggerAttr = requiredTransient<Trigger>("trigger")
  }
}
