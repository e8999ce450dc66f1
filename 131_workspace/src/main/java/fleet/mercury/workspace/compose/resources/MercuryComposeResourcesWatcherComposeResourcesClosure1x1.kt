/*
 * Handles each compose resources change event under a shared progress titled for resource
 * generation. Events that report changes start generation tasks for their modules, while
 * invalid-location and duplicated-resource events are turned into task entities.
 */
package fleet.mercury.workspace.compose.resources

import fleet.common.withSharedProgress
import fleet.mercury.common.compose.resources.ComposeResourcesChangedEvent
import fleet.mercury.common.compose.resources.createComposeResourcesTaskEntity
import kotlinx.coroutines.flow.FlowCollector

internal object MercuryComposeResourcesWatcherComposeResourcesClosure1x1 : FlowCollector<ComposeResourcesChangedEvent> {
  override suspend fun emit(value: ComposeResourcesChangedEvent) {
    withSharedProgress("Compose resources generation…") {
      // Task status change events are matched but do nothing here.
      when (value) {
        is ComposeResourcesChangedEvent.ChangedMade -> runComposeResourcesGenTaskForModules(value)
        is ComposeResourcesChangedEvent.InvalidLocation -> createComposeResourcesTaskEntity(value)
        is ComposeResourcesChangedEvent.DuplicatedResources -> createComposeResourcesTaskEntity(value)
        is ComposeResourcesChangedEvent.TaskStatusChanged -> Unit
      }
    }
  }
}
