package fleet.plugins.devkit.frontend

import fleet.api.NetworkDisruptionApi
import fleet.common.topology.Service
import fleet.common.topology.all

/** The network disruption service; single() throws unless exactly one is registered. */
internal object HealthCheckTabEntityBannedFlowClosure : () -> Service<NetworkDisruptionApi> {
  override fun invoke(): Service<NetworkDisruptionApi> = all(NetworkDisruptionApi).single()
}
