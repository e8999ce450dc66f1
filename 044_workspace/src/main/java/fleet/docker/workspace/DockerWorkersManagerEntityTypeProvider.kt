/*
 * Supplies rhizomedb with exactly one entity type, DockerWorkerEntity, through the
 * EntityTypeProvider interface.
 */
package fleet.docker.workspace

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object DockerWorkersManagerEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>> = listOf(
    DockerWorkerEntity,
  )
}
