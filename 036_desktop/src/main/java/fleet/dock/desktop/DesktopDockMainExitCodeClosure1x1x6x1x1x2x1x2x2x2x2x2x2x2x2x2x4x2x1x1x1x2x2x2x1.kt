package fleet.dock.desktop

import fleet.dock.api.DockPaths
import fleet.dock.connectors.DockPathKeys
import fleet.dock.impl.setupHeapDumpPath
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred

// Sets up the heap dump path only when the dock paths define one.
internal class DesktopDockMainExitCodeClosure1x1x6x1x1x2x1x2x2x2x2x2x2x2x2x2x4x2x1x1x1x2x2x2x1(
  private val dockPaths: Deferred<DockPaths>,
) : suspend (CoroutineScope) -> Unit {
  /**
   * A missing heap dump path is not an error here; setup is simply skipped, so nothing happens for
   * it.
   */
  override suspend fun invoke(scope: CoroutineScope) {
    dockPaths.await()
      .getPath(DockPathKeys.heapDumpPath)
      ?.let { heapDumpPath ->
        setupHeapDumpPath(heapDumpPath)
      }
  }
}
