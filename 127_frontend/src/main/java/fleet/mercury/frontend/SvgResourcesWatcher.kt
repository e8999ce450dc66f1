/*
 * Watches project roots for copied files and builds notification text for each batch of copy
 * events. watchSvgResources launches work for every shared project root that passes the filter,
 * finds the watch service on that root's host and runs the rest durably.
 */
package fleet.mercury.frontend

import fleet.api.SyntheticFsEvent
import fleet.common.SyntheticWatchService
import fleet.common.fs.SharedProjectRootEntity
import fleet.common.fs.service
import fleet.kernel.rete.each
import fleet.kernel.rete.filter
import fleet.kernel.rete.launchOnEach
import fleet.rpc.client.durable

internal fun displayFilenames(events: List<SyntheticFsEvent.Copied>): String = events.joinToString("\n", prefix = "\nAffected files:\n") { it.newPath.name }

/**
 * An empty batch gives null so callers can skip notifying; one event gets singular wording, and
 * two or more get plural wording.
 */
internal fun pluralizeCaptions(events: List<SyntheticFsEvent.Copied>): Pair<String, String>? = when(events.size) {
  0 -> null
  1 -> "Convert SVG to vector drawable" to "You have added an SVG file to your resources. Convert it to XML vector drawable?"
  else -> "Convert SVGs to vector drawables" to "You have added SVG files to your resources. Convert them to XML vector drawables?"
}

suspend fun watchSvgResources() {
  launchOnEach(
    each(SharedProjectRootEntity)
      .filter(SvgResourcesWatcherWatchSvgResourcesClosure2)
  ) { projectRoot ->
    val projectRootHostId = projectRoot.fileAddress.hostId
    // Roots whose host has no watch service are skipped.
    val watcher = service<SyntheticWatchService>(projectRoot.fileAddress.hostId) ?: return@launchOnEach
    durable(SvgResourcesWatcherWatchSvgResourcesClosure3x1(watcher, projectRoot, projectRootHostId))
  }
}
