/*
 * Serves as the body of a producer: it collects every match of the settings query and passes each
 * one, along with the producer scope, to a sender built from the same scope, transform and host.
 */
package fleet.toolchain.workspace.api

import fleet.common.topology.Host
import fleet.kernel.rete.Query
import fleet.kernel.rete.collect
import fleet.toolchain.protocol.ToolchainDescription
import kotlinx.coroutines.channels.ProducerScope

// channelFlow body: collects the settings query, feeding each match into this producer.
internal class ToolchainProviderSettingToolchainProviderClosure1x1<T>(
  private val settingsQuery: Query<T>,
  private val transform: suspend (Host, T) -> List<ToolchainDescription>,
  private val host: Host,
) : suspend (ProducerScope<List<ToolchainDescription>>) -> Unit {
  override suspend fun invoke(scope: ProducerScope<List<ToolchainDescription>>) {
    // The sender is built once for each invocation and reused for every collected value.
    val send = ToolchainProviderSettingToolchainProviderClosure1x1x1(scope, transform, host)
    // Collection suspends this body until the query stops emitting.
    settingsQuery.collect { value -> send(scope, value) }
  }
}
