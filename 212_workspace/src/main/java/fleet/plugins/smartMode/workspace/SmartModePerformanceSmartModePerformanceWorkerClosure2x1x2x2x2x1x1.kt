/*
 * A suspendable callback that looks at the status entities linked to one shared project root
 * through rootAttr, and returns once any of them is not Ignored.
 */
package fleet.plugins.smartMode.workspace

import com.jetbrains.rhizomedb.entities
import fleet.api.ProjectRootStatus
import fleet.common.fs.SharedProjectRootEntity
import fleet.common.fs.SharedProjectRootStatusEntity
import fleet.kernel.waitFor
import kotlinx.coroutines.CoroutineScope

/** Suspends until [root] has a status entity that is not ignored. */
internal class SmartModePerformanceSmartModePerformanceWorkerClosure2x1x2x2x2x1x1(
  private val root: SharedProjectRootEntity,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    waitFor {
      // While the root has no status entity yet, any yields false, so the wait goes on.
      SharedProjectRootStatusEntity.rootAttr.entities(root).any {
        it.status != ProjectRootStatus.Ignored
      }
    }
  }
}
