/*
 * Waits until the held project root has at least one status entity whose status is something other
 * than Ignored.
 */
package fleet.plugins.smartMode.workspace

import com.jetbrains.rhizomedb.entities
import fleet.api.ProjectRootStatus
import fleet.common.fs.SharedProjectRootEntity
import fleet.common.fs.SharedProjectRootStatusEntity
import fleet.kernel.waitFor
import kotlinx.coroutines.CoroutineScope

// Suspends until the root has a status other than Ignored.
internal class SmartModePerformanceSmartModePerformanceWorkerClosure2x1x1x2x2x2x1x1(
  private val root: SharedProjectRootEntity,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    waitFor {
      // Status entities are found through their root attribute. If none exist, the check gives
      // false, since any on an empty collection is false.
      entities(SharedProjectRootStatusEntity.rootAttr, root)
        .any { status -> status.status != ProjectRootStatus.Ignored }
    }
  }
}
