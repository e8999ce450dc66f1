/*
 * Watches each active project root that lists the Android configurator, launching separate work
 * for each matching root. For each root, the watch service on the root's host, the root and its
 * host id go into a closure run through durable.
 */
package fleet.mercury.frontend

import fleet.common.SyntheticWatchService
import fleet.common.fs.SharedProjectRootEntity
import fleet.common.fs.isActive
import fleet.common.fs.service
import fleet.kernel.rete.each
import fleet.kernel.rete.filter
import fleet.kernel.rete.launchOnEach
import fleet.mercury.common.ANDROID_CONFIGURATOR_ID
import fleet.rpc.client.durable

suspend fun watchSvgResources() {
  each(SharedProjectRootEntity)
    .filter {
      // A root must be both active and list ANDROID_CONFIGURATOR_ID to get any watcher.
      it.isActive() && it.configurators.contains(ANDROID_CONFIGURATOR_ID)
    }
    .launchOnEach { projectRoot: SharedProjectRootEntity ->
      val projectRootHostId = projectRoot.fileAddress.hostId
      // Roots whose host offers no watch service are skipped.
      val watcher = service<SyntheticWatchService>(projectRoot.fileAddress.hostId) ?: return@launchOnEach
      durable(SvgResourcesWatcherWatchSvgResourcesClosure3x1(watcher, projectRoot, projectRootHostId))
    }
}
