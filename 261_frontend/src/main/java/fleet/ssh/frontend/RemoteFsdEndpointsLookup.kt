/*
 * Wraps a remote-FSD endpoints entity as a no-argument function that returns its endpoint set on
 * each call.
 */
package fleet.ssh.frontend

import fleet.common.topology.TopologyEndpointEntity
import fleet.supervisor.api.util.RemoteFsdEndpointsEntity

private class RemoteFsdEndpointsLookup(private val remoteEndpoints: RemoteFsdEndpointsEntity) : () -> Set<TopologyEndpointEntity> {
  override operator fun invoke(): Set<TopologyEndpointEntity> = remoteEndpoints.endpoints
}
