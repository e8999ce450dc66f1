/*
 * Per-project-root callback that starts watching compose resources for the given root and feeds
 * events into the producer scope captured at construction. The coroutine scope argument is
 * ignored, and the watch runs in the invoking coroutine.
 */
package fleet.mercury.workspace.compose.resources

import fleet.common.fs.SharedProjectRootEntity
import fleet.mercury.common.compose.resources.ComposeResourcesChangedEvent

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.ProducerScope

internal class MercuryComposeResourcesWatcherWatchComposeResourcesDirectoryClosure1x2(
  private val producerScope: ProducerScope<ComposeResourcesChangedEvent>,
) : suspend (CoroutineScope, SharedProjectRootEntity) -> Unit {
  override suspend fun invoke(coroutineScope: CoroutineScope, projectRootEntity: SharedProjectRootEntity) {
    watchComposeResources(projectRootEntity, producerScope)
  }
}
