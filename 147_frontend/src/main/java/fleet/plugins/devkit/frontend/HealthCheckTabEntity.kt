package fleet.plugins.devkit.frontend

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType

/**
 * This entity has no attributes, and its identity is its eid alone.
 */
data class HealthCheckTabEntity(override val eid: EID) : Entity {
  companion object: EntityType<HealthCheckTabEntity>(HealthCheckTabEntity::class, ::HealthCheckTabEntity)
}
