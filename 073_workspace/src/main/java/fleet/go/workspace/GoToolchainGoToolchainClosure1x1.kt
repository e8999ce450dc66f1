/*
 * Acts as a suspending producer block that watches the Go roots settings query for the given host,
 * passing the producer scope and host to a nested handler.
 */
package fleet.go.workspace

import fleet.common.topology.Host
import fleet.go.common.GoRoot
import fleet.kernel.rete.Query
import fleet.kernel.rete.collectLatest
import fleet.toolchain.protocol.ToolchainDescription
import kotlinx.coroutines.channels.ProducerScope

internal class GoToolchainGoToolchainClosure1x1(
  private val settingsQuery: Query<List<GoRoot>>,
  private val host: Host,
) : suspend (ProducerScope<List<ToolchainDescription>>) -> Unit {
  override suspend fun invoke(channelFlow: ProducerScope<List<ToolchainDescription>>) {
    // A single handler instance, built per invocation, receives every value the query yields.
    settingsQuery.collectLatest(GoToolchainGoToolchainClosure1x1x1(channelFlow, host))
  }
}
