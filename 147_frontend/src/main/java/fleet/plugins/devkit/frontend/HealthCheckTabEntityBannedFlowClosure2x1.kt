package fleet.plugins.devkit.frontend

import fleet.api.NetworkDisruptionApi
import fleet.common.topology.Service
import fleet.kernel.rete.Match
import fleet.kernel.rete.withMatch
import fleet.util.UID
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.flow.collectLatest

/** Forwards the banned routes of the matched service into the producer while the match holds. */
internal class HealthCheckTabEntityBannedFlowClosure2x1(
  private val match: Match<Service<NetworkDisruptionApi>>,
) : suspend (ProducerScope<Set<UID>>) -> Unit {
  override suspend fun invoke(producer: ProducerScope<Set<UID>>) {
    withMatch(match) { service ->
      service.api.banned().collectLatest(producer::send)
    }
  }
}
