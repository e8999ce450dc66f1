/*
 * Builds health snapshots: a workspace thumbprint from its public key, plus one connection state
 * per topology endpoint with route, liveness and offered APIs.
 */
package fleet.workspace.health

import fleet.common.currentWorkspaceOrDie
import fleet.common.publicKey
import fleet.common.topology.TopologyEndpointEntity
import fleet.common.topology.providers
import fleet.common.topology.servicesByProvider
import fleet.common.topology.socketIsAlive

/**
 * Null when the current workspace has no public key.
 */
fun workspaceInfo(): WorkspaceMetadata? =
  currentWorkspaceOrDie().publicKey?.let { publicKey -> WorkspaceMetadata(thumbprint = publicKey.jwk().thumbprint.value) }

fun healthInfo(): HealthInfo {
  return HealthInfo(TopologyEndpointEntity.all().map {
    // Services of every provider merge into one set of API names, so an API offered twice appears
    // once.
    ConnectionState(it.presentableName,
                    it.route,
                    it.socketIsAlive,
                    it.providers.flatMap { provider ->
                      servicesByProvider(provider)
                    }.map { it.apiFqn.fqn }.toSet())
  })
}
