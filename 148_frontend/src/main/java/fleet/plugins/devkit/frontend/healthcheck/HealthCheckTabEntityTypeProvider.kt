/*
 * Supplies HealthCheckTabEntity as the single entity type this provider reports to the database.
 */
package fleet.plugins.devkit.frontend.healthcheck

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object HealthCheckTabEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>>
    = listOf(HealthCheckTabEntity)
}
