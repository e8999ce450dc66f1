/*
 * Turns each chunk of file system events into at most one ComposeResourcesChangedEvent for the
 * wrapped collector. The checks run in a fixed order. A chunk with a file in an invalid directory
 * becomes InvalidLocation, even if it would not trigger generation. A chunk that should not
 * trigger the generation task emits nothing. Otherwise the chunk becomes DuplicatedResources if
 * duplicates exist under the project root, or ChangedMade with the changed module paths.
 */
package fleet.mercury.workspace.compose.resources

import fleet.api.FsEvent
import fleet.common.FsService
import fleet.common.fs.SharedProjectRootEntity
import fleet.common.topology.getServingHostId
import fleet.mercury.common.compose.resources.ComposeResourcesChangedEvent
import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers

import kotlinx.coroutines.flow.FlowCollector

// Turns each chunk of file system events into a compose resources event; chunks that need no action emit nothing.
internal class ComposeResourcesChangesCollector(
  private val collector: FlowCollector<ComposeResourcesChangedEvent>,
  private val fsApi: FsService,
  private val projectRootEntity: SharedProjectRootEntity,
) : FlowCollector<List<FsEvent>> {
  private val logger: KLogger = KLoggers.logger("MercuryComposeResourcesWatcher")

  override suspend fun emit(eventsChunk: List<FsEvent>) {
    val event = when {
      !isFileInValidDirectory(eventsChunk, fsApi) -> {
        logger.info("Invalid file directory detected in composeResources: $eventsChunk")
        // Paths from removed events are excluded and repeated paths collapse, so each path appears
        // once; the expected-parents list is built in the same order, one entry per path.
        val invalidFilePathsFromExistingEvents = eventsChunk.filterNot { it is FsEvent.Removed }.map { it.path }.distinct()
        val expectedActualParents = invalidFilePathsFromExistingEvents.map { getExpectedParents(fsApi.getServingHostId(), it) }
        ComposeResourcesChangedEvent.InvalidLocation(projectRootEntity.id, invalidFilePathsFromExistingEvents, expectedActualParents)
      }

      // Null here means the chunk is dropped without notifying downstream.
      !eventsChunk.shouldTriggerComposeResGenTask(fsApi) -> null

      else -> {
        val duplicatedFiles = duplicates(projectRootEntity.fileAddress, eventsChunk, fsApi)
        if (duplicatedFiles.isNotEmpty()) {
          logger.info("Duplicate file detected in composeResources: $eventsChunk")
          ComposeResourcesChangedEvent.DuplicatedResources(duplicatedFiles)
        }
        else {
          logger.info("Valid file events detected in composeResources: $eventsChunk")
          val hostId = fsApi.getServingHostId()
          val changedModulePaths = eventsChunk.getChangedModulePaths(hostId)
          logger.info("Changes triggered in composeResources modules: ${changedModulePaths.joinToString()}")
          ComposeResourcesChangedEvent.ChangedMade(projectRootEntity.fileAddress, changedModulePaths)
        }
      }
    }

    // Emission suspends until the downstream collector accepts the event.
    event?.let { collector.emit(it) }
  }
}
