package fleet.mercury.workspace

import fleet.common.topology.Host
import fleet.common.topology.Service
import fleet.kernel.rete.Match
import fleet.kernel.rete.withMatch
import fleet.mercury.common.XcodeRuntime
import fleet.mercury.common.toToolchainDescriptions
import fleet.mercury.protocol.FleetXcodeFinderApi
import fleet.toolchain.protocol.ToolchainDescription
import kotlinx.coroutines.channels.ProducerScope

// Sends the toolchains of the Xcode runtimes set in the settings, while the match of runtimes and finder services holds.
internal class XcodeToolchainCreateXcodeToolchainClosure1x1x2(
  private val producer: ProducerScope<List<ToolchainDescription>>,
  private val host: Host,
) : suspend (Match<Pair<List<XcodeRuntime>, Set<Service<FleetXcodeFinderApi>>>>) -> Unit {
  override suspend fun invoke(match: Match<Pair<List<XcodeRuntime>, Set<Service<FleetXcodeFinderApi>>>>) {
    withMatch(match) { (runtimes, _) ->
      producer.send(runtimes.toToolchainDescriptions(host.fs))
    }
  }
}
