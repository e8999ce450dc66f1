/*
 * Adapts a per-value toolchain transform for one host into a callback that pushes each result into
 * a channel flow.
 */
package fleet.toolchain.workspace.api

import fleet.common.topology.Host
import fleet.toolchain.protocol.ToolchainDescription

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.ProducerScope

// Transforms each setting value and sends the result into the channel flow.
internal class ToolchainProviderSettingToolchainProviderClosure1x1x1<T>(
  private val channelScope: ProducerScope<List<ToolchainDescription>>,
  private val transform: suspend (Host, T) -> List<ToolchainDescription>,
  private val host: Host,
) : suspend (CoroutineScope, T) -> Unit {
  /**
   * send suspends until the channel accepts the list, so a slow collector holds back further
   * transforms.
   */
  override suspend fun invoke(scope: CoroutineScope, value: T) {
    channelScope.send(transform(host, value))
  }
}
