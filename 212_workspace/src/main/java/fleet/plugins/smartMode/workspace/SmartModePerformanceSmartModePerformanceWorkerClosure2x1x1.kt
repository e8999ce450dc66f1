/*
 * A suspendable callback taking a coroutine scope that returns only once the captured workspace
 * entity reports its smart-mode flag as true.
 */
package fleet.plugins.smartMode.workspace

import fleet.common.WorkspaceEntity
import fleet.kernel.waitFor
import kotlinx.coroutines.CoroutineScope

/** Suspends until smart mode is enabled for [workspace]. */
internal class SmartModePerformanceSmartModePerformanceWorkerClosure2x1x1(
  private val workspace: WorkspaceEntity,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    waitFor {
      workspace.smartModeEnabled
    }
  }
}
