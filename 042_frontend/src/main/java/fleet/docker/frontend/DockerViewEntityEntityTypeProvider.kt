/*
 * Contributes DockerViewEntity as the only entity type from this provider.
 */
package fleet.docker.frontend

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object DockerViewEntityEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>> = listOf(
    DockerViewEntity
  )
}
