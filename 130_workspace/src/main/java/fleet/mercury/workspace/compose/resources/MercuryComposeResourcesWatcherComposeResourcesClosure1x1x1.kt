/*
 * Runs one Compose resources change event as a suspend task. Made changes regenerate resources,
 * duplicate and location events record a task entity, and task status changes do nothing.
 */
package fleet.mercury.workspace.compose.resources

import fleet.common.SharedSimpleProgressProvider
import fleet.mercury.common.compose.resources.ComposeResourcesChangedEvent
import fleet.mercury.common.compose.resources.createComposeResourcesTaskEntity
import kotlinx.coroutines.CoroutineScope

// Regenerates resources for made changes and records a task entity for location and duplicate warnings.
internal class MercuryComposeResourcesWatcherComposeResourcesClosure1x1x1(
  private val change: ComposeResourcesChangedEvent,
) : suspend (CoroutineScope, SharedSimpleProgressProvider) -> Unit {
  override suspend fun invoke(scope: CoroutineScope, progress: SharedSimpleProgressProvider) {
    // Scope and progress are not used here, and task status changes fall through as a no-op.
    when (change) {
      is ComposeResourcesChangedEvent.ChangedMade -> runComposeResourcesGenTaskForModules(change)
      is ComposeResourcesChangedEvent.DuplicatedResources -> createComposeResourcesTaskEntity(change)
      is ComposeResourcesChangedEvent.InvalidLocation -> createComposeResourcesTaskEntity(change)
      is ComposeResourcesChangedEvent.TaskStatusChanged -> {}
    }
  }
}
