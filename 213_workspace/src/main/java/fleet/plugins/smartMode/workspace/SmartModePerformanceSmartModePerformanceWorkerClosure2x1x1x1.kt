package fleet.plugins.smartMode.workspace

import fleet.common.WorkspaceEntity
import fleet.kernel.waitFor
import kotlinx.coroutines.CoroutineScope

// Suspends until smart mode is enabled for the workspace.
internal class SmartModePerformanceSmartModePerformanceWorkerClosure2x1x1x1(
  private val workspace: WorkspaceEntity,
) : suspend (CoroutineScope) -> Unit {
  /**
   * The scope argument is unused; the waitFor condition is re-read reactively, so enabling smart
   * mode later still resumes this call.
   */
  override suspend fun invoke(scope: CoroutineScope) {
    waitFor {
      workspace.smartModeEnabled
    }
  }
}
