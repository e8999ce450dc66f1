/*
 * Registers the single DockerEntityWithOutput entity type with rhizomedb through an
 * EntityTypeProvider.
 */
package fleet.docker.common.progress

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object DockerBuildProgressServiceEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>>
    = listOf(
      DockerBuildProgressApi.DockerEntityWithOutput
    )
}
