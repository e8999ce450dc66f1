/*
 * Holds the current cloud URL state as a required transient attribute on an entity, read and
 * written through the state property.
 */
package fleet.ai.frontend.api.cloud

import com.jetbrains.rhizomedb.Attributes
import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType

internal class GrazieCloudUrlStateEntity(override val eid: EID) : Entity {
  companion object : EntityType<GrazieCloudUrlStateEntity>(GrazieCloudUrlStateEntity::class, ::GrazieCloudUrlStateEntity) {
    val StateAttribute: Required<GrazieCloudUrlState> = requiredTransient("state")
  }

  var state: GrazieCloudUrlState by StateAttribute
}
