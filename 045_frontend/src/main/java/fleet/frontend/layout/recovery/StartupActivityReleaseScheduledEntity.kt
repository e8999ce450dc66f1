/*
 * Defines a rhizomedb entity type with no attributes: each instance carries only its eid and is
 * built through the companion's constructor reference.
 */
package fleet.frontend.layout.recovery

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType

data class StartupActivityReleaseScheduledEntity(override val eid: Int) : Entity {
  companion object : EntityType<StartupActivityReleaseScheduledEntity>(StartupActivityReleaseScheduledEntity::class, ::StartupActivityReleaseScheduledEntity)
}
