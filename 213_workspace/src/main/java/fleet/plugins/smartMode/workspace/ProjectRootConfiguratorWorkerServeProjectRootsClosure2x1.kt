/*
 * Watches a query of shared project roots for one configurator entity and starts a serving
 * coroutine for each root the first time it appears in an emission. The set seen in the previous
 * emission is kept between emissions. Each job waits on a condition for its root, then prepares
 * the backend and serves the root under a second condition.
 */
package fleet.plugins.smartMode.workspace

import fleet.common.fs.SharedProjectRootEntity
import fleet.kernel.queryAsFlow
import fleet.kernel.tryWithCondition
import fleet.kernel.waitFor
import fleet.kernel.withEntities
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.supervisorScope

internal class ProjectRootConfiguratorWorkerServeProjectRootsClosure2x1(
  private val projectConfiguratorEntity: ProjectConfiguratorEntity,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    // Starts empty, so every root in the first emission gets a job; for example, emissions {a,b}
    // then {b,c} launch a, b, then only c.
    var old = emptySet<SharedProjectRootEntity>()
    // supervisorScope keeps one failed root job from cancelling its siblings or the collector.
    supervisorScope {
      queryAsFlow(ProjectRootConfiguratorWorkerServeProjectRootsClosure2x1x1x1(projectConfiguratorEntity)).collect { element ->
        // Only roots that appeared since the previous emission get a new serving job
        val delta = element - old
        old = element
        for (root in delta) {
          launch {
            withEntities(root) {
              // Suspends until this root meets the first condition, so nothing is prepared for it
              // before then.
              waitFor(ProjectRootConfiguratorWorkerServeProjectRootsClosure2x1x1x2x1x1x1(root))
              tryWithCondition(ProjectRootConfiguratorWorkerServeProjectRootsClosure2x1x1x2x1x1x2(root, projectConfiguratorEntity)) {
                // Backend preparation runs before serving, in that order, inside the same
                // condition block.
                projectConfiguratorEntity.configurator.prepareBackendForProjectRoot(root)
                projectConfiguratorEntity.configurator.serveProjectRoot(root)
              }
            }
          }
        }
      }
    }
  }
}
