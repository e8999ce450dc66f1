package fleet.plugins.devkit.frontend.healthcheck

import fleet.api.NetworkDisruptionApi
import fleet.common.topology.Service
import fleet.kernel.rete.Match
import fleet.kernel.rete.withMatch
import fleet.util.UID
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.flow.collectLatest

// Forwards the banned routes of the matched service into the producer while the match holds
internal class TopologyViewBannedFlowClosure2x1(
  private val it: Match<Service<NetworkDisruptionApi>>,
) : suspend (ProducerScope<Set<UID>>) -> Unit {
  override suspend fun invoke(producer: ProducerScope<Set<UID>>) {
    // Collection stops when the match is retracted, so banned sets from a vanished service are
    // never forwarded.
    withMatch(it) { service ->
      val flow = service.api.banned()
      // collectLatest cancels a pending send when a newer banned set arrives, so the producer only
      // receives the latest set.
      flow.collectLatest(producer::send)
    }
  }
}
