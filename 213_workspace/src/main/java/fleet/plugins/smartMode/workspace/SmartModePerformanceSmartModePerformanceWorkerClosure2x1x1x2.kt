/*
 * Runs a staged wait as a suspend function over a coroutine scope, with each stage wrapped in a
 * tracing span. First a helper closure runs for the root tag label, then another runs for the
 * backend controller. After that, one child coroutine is launched for each active root with that
 * label. Each child runs a per-root closure and then waits on that root's status entities. The
 * root list is read once, so roots added later are not awaited here.
 */
package fleet.plugins.smartMode.workspace

import com.jetbrains.rhizomedb.entities
import fleet.api.ProjectRootStatus
import fleet.api.name
import fleet.common.fs.SharedProjectRootEntity
import fleet.common.fs.SharedProjectRootStatusEntity
import fleet.common.fs.isActive
import fleet.kernel.waitFor
import fleet.kernel.withEntities
import fleet.tracing.spannedScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class SmartModePerformanceSmartModePerformanceWorkerClosure2x1x1x2(
  private val rootTagLabel: String,
  private val backendController: BackendControllerEntity,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    spannedScope("wait for the root $rootTagLabel to be detected") {
      SmartModePerformanceSmartModePerformanceWorkerClosure2x1x1x2x1(rootTagLabel).invoke(this)
    }
    spannedScope("backend $rootTagLabel: wait for all roots to be indexed") {
      spannedScope("wait for backend service to appear") {
        SmartModePerformanceSmartModePerformanceWorkerClosure2x1x1x2x2x1(backendController).invoke(this)
      }
      val roots = SharedProjectRootEntity.all().filter { it.isActive && it.tag.label == rootTagLabel }
      // every matching root is awaited concurrently
      roots.forEach { root ->
        launch {
          spannedScope("root ${root.fileAddress.name}: wait to have status entity") {
            SmartModePerformanceSmartModePerformanceWorkerClosure2x1x1x2x2x2x1x1(root).invoke(this)
          }
          spannedScope("root ${root.fileAddress.name}: wait till ready") {
            // Statuses marked Ignored are dropped before the wait; if every status of a root is
            // Ignored, the list is empty and the wait receives no entities.
            val statusEntities = entities(SharedProjectRootStatusEntity.rootAttr, root).filter {
              when (it.status) {
                ProjectRootStatus.Ignored -> false
                else -> true
              }
            }

            // The filtered statuses are spread into the vararg so the wait is scoped to exactly
            // those entities.
            withEntities(*statusEntities.toTypedArray()) {
              waitFor(SmartModePerformanceSmartModePerformanceWorkerClosure2x1x1x2x2x2x1x2x1x1(statusEntities))
            }
          }
        }
      }
    }
  }
}
