/*
 * Looks up the heap dump path in DockPaths and passes it to setupHeapDumpPath only when one is
 * set. A null path does nothing.
 */
package fleet.dock.impl

import fleet.dock.api.DockPaths
import fleet.dock.connectors.DockPathKeys
import kotlinx.coroutines.CoroutineScope

internal class ServerDockMainExitCodeClosure1x1x5x1x1x1x1x1x1x1x2x1x2x1(private val dockPaths: DockPaths) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    dockPaths.getPath(DockPathKeys.heapDumpPath)?.let { heapDumpPath ->
      setupHeapDumpPath(heapDumpPath)
    }
  }
}
