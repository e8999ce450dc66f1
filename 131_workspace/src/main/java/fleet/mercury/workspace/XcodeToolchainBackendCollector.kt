/*
 * Flow collector that reads each emitted value as a match over the set of Xcode finder services,
 * collects that host's toolchains within the match, and forwards the list to the wrapped
 * collector.
 */
package fleet.mercury.workspace

import fleet.common.topology.Host
import fleet.common.topology.Service
import fleet.kernel.rete.Match
import fleet.kernel.rete.getOrNull
import fleet.kernel.rete.withMatch
import fleet.mercury.protocol.FleetXcodeFinderApi
import kotlinx.coroutines.flow.FlowCollector

class XcodeToolchainBackendCollector<T>(
  private val collector: FlowCollector<Any?>,
  private val host: Host,
) : FlowCollector<Any?> {
  override suspend fun emit(value: Any?) {
    // Only matches that are still valid are forwarded downstream
    getOrNull(withMatch(value as Match<Set<Service<FleetXcodeFinderApi>>>) { services -> collectXcodeToolchains(services, host) })
      ?.let { collector.emit(it) }
  }
}
