/*
 * Flow collector that resolves each emitted match over Xcode finder services into one host's
 * toolchains and emits a list downstream for every value.
 */
package fleet.mercury.workspace

import fleet.common.topology.Host
import fleet.common.topology.Service
import fleet.mercury.protocol.FleetXcodeFinderApi
import fleet.kernel.rete.Match
import fleet.kernel.rete.getOrNull
import fleet.kernel.rete.withMatch
import fleet.toolchain.protocol.ToolchainDescription
import kotlinx.coroutines.flow.FlowCollector

class XcodeToolchainEnvironmentCollector<T>(
  private val collector: FlowCollector<Any?>,
  private val host: Host,
) : FlowCollector<Any?> {
  override suspend fun emit(value: Any?) {
    // The host-bound closure runs inside the match; the value must be a Match of the service set,
    // or the cast throws.
    val matchedXcodeToolchains = getOrNull(withMatch(value as Match<Set<Service<FleetXcodeFinderApi>>>, XcodeToolchainFindXcodeToolchainFromEnvironmentClosure2x1(host)))
    // A null result becomes an empty list, so downstream always receives an emission.
    collector.emit(matchedXcodeToolchains ?: emptyList<ToolchainDescription>())
  }
}
