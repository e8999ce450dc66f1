/*
 * Supplies DockerTcpPortEntity as the single entity type from this rhizomedb EntityTypeProvider.
 */
package fleet.docker.frontend.containers

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

internal object PortsForwardingEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>> = listOf(
    DockerTcpPortEntity,
  )
}
