/*
 * Supplies two entity types, WelcomeScreenStartupTracingEntity and SupervisorScopeEntity, to
 * rhizomedb through the EntityTypeProvider interface.
 */
package fleet.supervisor.impl.ship

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object WithSupervisorShipEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>> {
    return listOf(
      WelcomeScreenStartupTracingEntity,
      SupervisorScopeEntity
    )
  }
}
