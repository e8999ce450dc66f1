package fleet.ship.desktop

import fleet.dock.api.ShipState
import fleet.kernel.rete.Match
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * The values of the running state matches, in order.
 */
internal class FrontendWithRunningStateInvokeSuspendInlinedMapClosure2x1x1(
  private val upstream: Flow<Match<ShipState>>,
) : Flow<ShipState> {
  override suspend fun collect(collector: FlowCollector<ShipState>) {
    upstream.collect { match -> collector.emit(match.value) }
  }
}
