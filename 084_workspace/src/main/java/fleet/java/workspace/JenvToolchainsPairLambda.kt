/*
 * Handles one matched pair. With no file address it publishes an empty toolchain list; otherwise
 * it starts a durable watch of that file on the given host.
 */
package fleet.java.workspace

import fleet.api.FileAddress
import fleet.common.fs.SharedProjectRootEntity
import fleet.common.topology.Host
import fleet.rpc.client.durable
import fleet.toolchain.protocol.ToolchainDescription
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.ProducerScope

internal class JenvToolchainsPairLambda(
  private val channel: ProducerScope<List<ToolchainDescription>>,
  private val projectRoot: SharedProjectRootEntity,
) : suspend (CoroutineScope, Pair<FileAddress?, Host>) -> Unit {
  override suspend fun invoke(scope: CoroutineScope, pair: Pair<FileAddress?, Host>) {
    val (fileAddress, host) = pair
    // A null address still sends an empty list, so receivers get a value instead of waiting.
    if (fileAddress == null) {
      channel.send(emptyList<ToolchainDescription>())
    } else {
      durable(JenvToolchainsFlowLambda(host, fileAddress, channel, projectRoot))
    }
  }
}
