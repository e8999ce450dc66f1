/*
 * Sends the event held by one compose resources task entity to a handler picked by the event's
 * kind, and runs as a suspending function that takes a coroutine scope.
 */
package fleet.mercury.frontend.compose

import fleet.mercury.common.compose.resources.ComposeResourcesChangedEvent
import fleet.mercury.common.compose.resources.ComposeResourcesTaskEntity
import kotlinx.coroutines.CoroutineScope

/**
 * The entity's event is read at each invocation, not at construction.
 */
internal class ComposeResourcesNotificationsComposeResourcesClosure2x1(
  private val composeResourceEntity: ComposeResourcesTaskEntity
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    // ChangedMade events are ignored, and each other case passes its event's fields to one
    // handler.
    when (val event = composeResourceEntity.event) {
      is ComposeResourcesChangedEvent.ChangedMade -> Unit
      is ComposeResourcesChangedEvent.TaskStatusChanged -> handleTaskStatus(
        runOutput = event.runOutput,
        status = event.status
      )
      is ComposeResourcesChangedEvent.DuplicatedResources -> handleDuplicate(event.duplicatedFiles)
      is ComposeResourcesChangedEvent.InvalidLocation -> handleLocationWarning(
        projectRootId = event.projectRootId,
        invalidFilePaths = event.invalidFilePaths,
        expectedParents = event.expectedParents
      )
    }
  }
}
