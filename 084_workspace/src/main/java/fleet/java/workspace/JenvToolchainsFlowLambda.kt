/*
 * Watches the file at fileAddress on the host's file system and hands each watch event to a
 * closure that holds the output channel, project root and host.
 */
package fleet.java.workspace

import fleet.api.FileAddress
import fleet.api.watch
import fleet.common.fs.SharedProjectRootEntity
import fleet.common.topology.Host
import fleet.toolchain.protocol.ToolchainDescription
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.onStart

internal class JenvToolchainsFlowLambda(
  private val host: Host,
  private val fileAddress: FileAddress,
  private val channel: ProducerScope<List<ToolchainDescription>>,
  private val projectRoot: SharedProjectRootEntity,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    // The onStart closure runs before the first watch event. With collectLatest, work on an older
    // event is cancelled when a newer event arrives, so only the latest change finishes.
    host.fs.watch.watch(fileAddress.path).onStart(JavaToolchainJenvToolchainsClosure1x2x1x1x1(fileAddress))
    .collectLatest(JavaToolchainJenvToolchainsClosure1x2x1x1x2(channel, projectRoot, host))
  }
}
