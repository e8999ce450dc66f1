/*
 * Lists the health-check tab entity and the renderer entity so the database learns both types.
 */
package fleet.plugins.devkit.frontend

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object HealthCheckTabEntityEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<out Entity>>
    = listOf(HealthCheckTabEntity, HealthCheckRendererEntity)
}
