/*
 * Builds a flow of toolchain description lists for one host by watching the matches of the runtime
 * query combined with a second query.
 */
package fleet.java.workspace

import fleet.common.topology.Host
import fleet.java.common.JavaRuntime
import fleet.kernel.rete.Query
import fleet.kernel.rete.matchesFlow
import fleet.kernel.rete.product
import fleet.kernel.rete.query
import fleet.toolchain.protocol.ToolchainDescription
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.flow.collectLatest

internal class JavaToolchainJavaToolchainClosure :
  suspend (Host, Query<List<JavaRuntime>>) -> Flow<List<ToolchainDescription>> {
  override suspend fun invoke(host: Host, entriesQuery: Query<List<JavaRuntime>>): Flow<List<ToolchainDescription>> {
    return channelFlow {
      val roots = matchesFlow(product(entriesQuery, query(JavaToolchainJavaToolchainClosure1x1x1)))
      // collectLatest cancels the handler for an older match when a newer one arrives, and the
      // handler sends its results through this channel scope.
      roots.collectLatest(JavaToolchainJavaToolchainClosure1x1x2(this, host))
    }
  }
}
