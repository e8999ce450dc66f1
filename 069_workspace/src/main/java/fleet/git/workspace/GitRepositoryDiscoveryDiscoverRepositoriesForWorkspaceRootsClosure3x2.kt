/*
 * Runs repository discovery for one workspace root inside a durable block. It first records any
 * repository that the host reports at the root path itself. It then waits for the host worker and
 * collects the streamed discovery results into the shared discovery state, marking each phase in
 * the metrics.
 */
package fleet.git.workspace

import fleet.common.fs.SharedWorkspaceRootEntity
import fleet.common.topology.Service
import fleet.git.common.RepositoryDiscoveryState
import fleet.git.protocol.GitHostApi
import fleet.kernel.waitForNotNull
import fleet.rpc.client.durable
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope

internal class GitRepositoryDiscoveryDiscoverRepositoriesForWorkspaceRootsClosure3x2(
  private val hostService: Service<GitHostApi>,
  private val root: SharedWorkspaceRootEntity,
  private val metrics: RepositoryDiscoveryMetrics,
  private val discoveryState: RepositoryDiscoveryState,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    durable {
      val logger = GitRepositoryDiscovery.logger
      if (logger.isInfoEnabled) {
        logger.info("Start discovering repositories at ${root.dirAddress}")
      }

      // A direct check of the root path gives an early result before the full scan starts. A null
      // result records nothing.
      val initialResult = hostService.api.checkRepository(root.dirAddress.path)
      initialResult?.let {
        updateDiscovery(root, discoveryState, listOf(initialResult))
      }

      // The requested mark comes before the wait and the started mark after it, so the two marks
      // bracket the worker wait.
      metrics.markWorkerRequested(root.dirAddress)

      // Wait for the worker to become available before starting discovery
      waitForNotNull(GitRepositoryDiscoveryDiscoverRepositoriesForWorkspaceRootsClosure3x2x1x3(hostService, root))
      metrics.markDiscoveryStarted(root.dirAddress)

      // Starts false and is passed to the collector, so this state persists across the emitted
      // items.
      val firstDiscoveryCompletion = AtomicBoolean(false)
      hostService.api.discoverRepositories(root.dirAddress.path)
        .collect(
          GitRepositoryDiscoveryDiscoverRepositoriesForWorkspaceRootsClosure3x2x1x4(firstDiscoveryCompletion, metrics, root, discoveryState)
        )
    }
  }
}
