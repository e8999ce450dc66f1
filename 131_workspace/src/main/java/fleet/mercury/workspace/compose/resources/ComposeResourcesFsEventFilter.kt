/*
 * Wraps a downstream flow collector and passes on only the file-system events judged relevant to
 * compose resources for the given project root.
 */
package fleet.mercury.workspace.compose.resources

import fleet.api.FsEvent
import fleet.common.fs.SharedProjectRootEntity
import kotlinx.coroutines.flow.FlowCollector

class ComposeResourcesFsEventFilter<T>(
  private val collector: FlowCollector<T>,
  private val projectRootEntity: SharedProjectRootEntity,
) : FlowCollector<T> {
  override suspend fun emit(value: T) {
    // Every emitted value must be an FsEvent; events that are not relevant are dropped without
    // being forwarded.
    val isEventRelevant = (value as FsEvent).isComposeResourcesRelevantEvent(projectRootEntity)
    if (isEventRelevant) {
      collector.emit(value)
    }
  }
}
