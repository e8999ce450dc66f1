package fleet.plugins.intellij.workspace

import fleet.api.ExitStatus
import fleet.common.lrp.LrpTask
import fleet.kernel.change
import fleet.plugins.intellij.common.createXmxStatsEntity
import fleet.workspace.lrp.wait
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withTimeoutOrNull
import kotlin.time.Duration.Companion.seconds

/**
 * Records Xmx stats if the backend task has not finished within ten seconds.
 */
internal class IntellijWorkspacePluginRunBackendXmxStatsUpdateJobClosure2x1x2x1x1(
  private val task: LrpTask,
  private val xmxMb: Int
) : suspend (CoroutineScope) -> Unit {

  override suspend fun invoke(scope: CoroutineScope) {
    // null if the task did not finish within the timeout.
    val exitCode: ExitStatus? = withTimeoutOrNull(10.seconds) { task.wait() }
    // A task that ends within ten seconds, whatever its exit status, produces no Xmx stats entity;
    // only a backend still running at ten seconds counts.
    if (exitCode == null) {
      val systemMemoryMb = systemMemoryMbLazy
      change {
        createXmxStatsEntity(xmxMb, systemMemoryMb, true)
      }
    }
  }

}
