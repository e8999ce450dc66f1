package fleet.ssh.frontend

import com.jetbrains.rhizomedb.exists
import fleet.supervisor.api.util.RemoteFsdEndpointsEntity
import fleet.common.topology.TopologyEndpointEntity

/**
 * The endpoints mirrored from the remote fsd; empty once the entity is gone (the remote fsd was lost).
 */
internal class SshHostSupervisorWithRemoteFsdShipClosure2x1x1x1x1(
  private val remoteEndpoints: RemoteFsdEndpointsEntity,
) : () -> Set<TopologyEndpointEntity> {
  override fun invoke(): Set<TopologyEndpointEntity> =
    if (remoteEndpoints.exists()) remoteEndpoints.endpoints else emptySet()
}
