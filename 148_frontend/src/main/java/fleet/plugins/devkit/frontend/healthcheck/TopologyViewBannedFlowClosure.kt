/*
 * Resolves the single NetworkDisruptionApi service from the topology again on every invocation.
 */
package fleet.plugins.devkit.frontend.healthcheck

import fleet.api.NetworkDisruptionApi
import fleet.common.topology.Service
import fleet.common.topology.all

internal object TopologyViewBannedFlowClosure : () -> Service<NetworkDisruptionApi> {
  override fun invoke(): Service<NetworkDisruptionApi> = all(NetworkDisruptionApi).single()
}
