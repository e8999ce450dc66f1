package fleet.plugins.misc.frontend.license

import com.jetbrains.rhizomedb.Attributes
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import kotlinx.serialization.builtins.serializer

data class FleetVersionExpiredEntity(override val eid: Int) : Entity {
  companion object : EntityType<FleetVersionExpiredEntity>(FleetVersionExpiredEntity::class, ::FleetVersionExpiredEntity) {
    /**
     * The message is a required attribute, so every entity of this type carries a String and
     * reading it never yields null.
     */
    val MessageAttr = requiredValue("message", String.serializer())
  }

  val message: String by MessageAttr
}
