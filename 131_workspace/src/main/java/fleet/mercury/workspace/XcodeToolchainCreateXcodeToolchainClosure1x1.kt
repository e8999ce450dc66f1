/*
 * Producer body that joins an Xcode runtime query with a second query and, for each resulting
 * match, runs work bound to the producer scope and host.
 */
package fleet.mercury.workspace

import fleet.common.topology.Host
import fleet.kernel.rete.Query
import fleet.kernel.rete.matchesFlow
import fleet.kernel.rete.product
import fleet.kernel.rete.query
import fleet.mercury.common.XcodeRuntime
import fleet.toolchain.protocol.ToolchainDescription
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.flow.collectLatest

internal class XcodeToolchainCreateXcodeToolchainClosure1x1(
  private val entriesQuery: Query<List<XcodeRuntime>>,
  private val host: Host,
) : suspend (ProducerScope<List<ToolchainDescription>>) -> Unit {
  override suspend fun invoke(producerScope: ProducerScope<List<ToolchainDescription>>) {
    // The product yields matches that combine results of both queries.
    val rete = product(entriesQuery, query(XcodeToolchainCreateXcodeToolchainClosure1x1x1))
    // collectLatest cancels work still running for an older match when a newer one arrives, so
    // only the latest match is followed through.
    rete.matchesFlow().collectLatest(XcodeToolchainCreateXcodeToolchainClosure1x1x2(producerScope, host))
  }
}
