/*
 * Entity type with no attributes of its own; its instances identify a health check tab and are
 * passed to each renderer.
 */
package fleet.plugins.devkit.frontend.healthcheck

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityId
import com.jetbrains.rhizomedb.EntityType

data class HealthCheckTabEntity(override val eid: EntityId) : Entity {
  companion object : EntityType<HealthCheckTabEntity>(HealthCheckTabEntity::class, ::HealthCheckTabEntity)
}
