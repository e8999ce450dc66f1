/*
 * Defines a database entity type with two attributes declared through the transient helpers: an
 * optional ship parameter value of any type and a required ship id.
 */
package fleet.frontend

import com.jetbrains.rhizomedb.Attributes
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import fleet.dock.api.ShipId

data class FrontendEntity(override val eid: Int) : Entity {
  val shipParams: Any? by shipParamsAttr
  val shipId: ShipId by shipIdAttr


  companion object : EntityType<FrontendEntity>(FrontendEntity::class, ::FrontendEntity) {
    /**
     * Typed Optional<Any>, so the shipParams property reads null when the attribute is absent.
     */
    val shipParamsAttr: Attributes<FrontendEntity>.Optional<Any> = optionalTransient<Any>("shipParams")

    val shipIdAttr: Attributes<FrontendEntity>.Required<ShipId> = requiredTransient<ShipId>("shipId")
  }
}
