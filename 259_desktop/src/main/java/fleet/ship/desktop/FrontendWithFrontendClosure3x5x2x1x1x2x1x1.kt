package fleet.ship.desktop

import fleet.common.topology.TopologyEndpointEntity
import fleet.common.topology.isDispatchedLocaly
import fleet.ship.LocalFsd

/**
 * Predicate that picks the topology endpoints this frontend can reach without leaving the local
 * fsd.
 */
internal class FrontendWithFrontendClosure3x5x2x1x1x2x1x1(
  val localFsd: LocalFsd,
) : (TopologyEndpointEntity) -> Boolean {
  /**
   * True when the endpoint is dispatched locally or shares the route of the local fsd.
   */
  override fun invoke(it: TopologyEndpointEntity): Boolean = isDispatchedLocaly(it) || it.route == localFsd.localFsdRoute
}
