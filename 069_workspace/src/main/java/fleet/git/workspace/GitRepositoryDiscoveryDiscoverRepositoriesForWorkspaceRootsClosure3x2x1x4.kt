/*
 * Passes each list of discovery results for one workspace root to updateDiscovery, together with
 * the root and the shared discovery state. It reports a result to the metrics only while the
 * shared flag is unset.
 */
package fleet.git.workspace

import fleet.common.fs.SharedWorkspaceRootEntity
import fleet.git.common.RepositoryDiscoveryState
import fleet.git.protocol.DiscoveryResult

import java.util.concurrent.atomic.AtomicBoolean

import kotlinx.coroutines.flow.FlowCollector

internal class GitRepositoryDiscoveryDiscoverRepositoriesForWorkspaceRootsClosure3x2x1x4(
  private val firstDiscoveryCompleted: AtomicBoolean,
  private val metrics: RepositoryDiscoveryMetrics,
  private val root: SharedWorkspaceRootEntity,
  private val discoveryState: RepositoryDiscoveryState,
) : FlowCollector<List<DiscoveryResult>> {
  override suspend fun emit(discoveryResults: List<DiscoveryResult>) {
    // Only the first emitted result is reported to the metrics
    if (!firstDiscoveryCompleted.get()) {
      metrics.markFirstDiscoveryResult(root.dirAddress)
      firstDiscoveryCompleted.set(true)
    }
    // Every list, the first included, is passed on, even an empty one.
    updateDiscovery(root, discoveryState, discoveryResults)
  }
}
