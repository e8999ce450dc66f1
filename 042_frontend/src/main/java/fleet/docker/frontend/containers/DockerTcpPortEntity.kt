/*
 * Records which visible TCP proxy forwards a port of which Docker container, so port-forwarding
 * code can find a container's existing forwardings.
 */
package fleet.docker.frontend.containers

import com.jetbrains.rhizomedb.Attributes
import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.RefFlags
import fleet.docker.common.DockerContainer
import fleet.plugins.network.frontend.api.VisibleTcpProxyEntity

internal data class DockerTcpPortEntity(override val eid: EID) : Entity {
  companion object : EntityType<DockerTcpPortEntity>(DockerTcpPortEntity::class, ::DockerTcpPortEntity) {
    /**
     * With CASCADE_DELETE_BY, removing the container also removes this record.
     */
    val DockerContainerAttr: Required<DockerContainer> = requiredRef("dockerContainer", RefFlags.CASCADE_DELETE_BY)
    /**
     * With CASCADE_DELETE, removing this record also removes its proxy.
     */
    val ProxyEntityAttr: Required<VisibleTcpProxyEntity> = requiredRef("proxyEntity", RefFlags.CASCADE_DELETE)
  }

  val dockerContainer by DockerContainerAttr
  val proxyEntity by ProxyEntityAttr
}
