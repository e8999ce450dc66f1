/*
 * A suspendable callback over a list of root status entities fixed at construction, which waits
 * until every status is of the Ready type.
 */
package fleet.plugins.smartMode.workspace

import fleet.api.ProjectRootStatus
import fleet.common.fs.SharedProjectRootStatusEntity
import fleet.kernel.waitFor
import kotlinx.coroutines.CoroutineScope

/** Suspends until every entity in [statusEntities] reports a ready status. */
internal class SmartModePerformanceSmartModePerformanceWorkerClosure2x1x2x2x2x1x2x1(
  private val statusEntities: List<SharedProjectRootStatusEntity>,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    waitFor {
      // An empty list satisfies all at once, and the is check accepts any Ready instance.
      statusEntities.all { it.status is ProjectRootStatus.Ready }
    }
  }
}
