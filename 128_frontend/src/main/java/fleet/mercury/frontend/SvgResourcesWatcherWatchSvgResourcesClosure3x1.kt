package fleet.mercury.frontend

import fleet.api.HostId
import fleet.api.SyntheticFsEvent
import fleet.api.watch
import fleet.common.SyntheticWatchService
import fleet.common.fs.SharedProjectRootEntity
import fleet.util.async.chunkedByTimeout

import kotlin.time.Duration.Companion.seconds

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.filterIsInstance

/*
 * Watches the project root and hands the matching changes, batched in 5 second chunks,
 * to a collector bound to the project root host.
 */
internal class SvgResourcesWatcherWatchSvgResourcesClosure3x1(
  private val watcher: SyntheticWatchService,
  private val projectRoot: SharedProjectRootEntity,
  private val projectRootHostId: HostId,
) : suspend (CoroutineScope) -> Unit {
  /**
   * Only string events whose text ends in ".svg" reach the collector. Each batch spans at most
   * 5000 milliseconds, derived from 5 seconds.
   */
  override suspend fun invoke(scope: CoroutineScope) {
    // Collection suspends until the watch flow completes, so this call holds the scope for the
    // watcher's lifetime.
    watcher.watch(projectRoot.fileAddress.path)
      .filterIsInstance<SyntheticFsEvent.Copied>()
      .filter { it.newPath.name.endsWith(".svg") }
      .chunkedByTimeout(5.seconds.inWholeMilliseconds)
      .collect(SvgResourcesWatcherWatchSvgResourcesClosure3x1x2(projectRootHostId))
  }
}
