/*
 * Watches a database query of shared project roots tied to one configurator entity and, for each
 * root that newly shows up in an emission, launches a coroutine in the given scope that runs a
 * body for that root through withEntities.
 */
package fleet.plugins.smartMode.workspace

import fleet.common.fs.SharedProjectRootEntity
import fleet.kernel.queryAsFlow
import fleet.kernel.withEntities
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import java.util.concurrent.atomic.AtomicReference

internal class ProjectRootConfiguratorWorkerServeProjectRootsClosure2x1(
  private val projectConfiguratorEntity: ProjectConfiguratorEntity,
  private val old: AtomicReference<Set<SharedProjectRootEntity>?>,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(supervisorScope: CoroutineScope) {
    val rootsFlow = queryAsFlow(ProjectRootConfiguratorWorkerServeProjectRootsClosure2x1x1(projectConfiguratorEntity))
    rootsFlow.collect { new ->
      // only roots that were absent from the previous emission are served
      val delta = new - old.get()!!
      // The set is stored before any launch, so the next emission is diffed against this one: with
      // old {A,B} and new {B,C}, only C is launched, and B is not served twice.
      old.set(new)
      delta.forEach { sharedProjectRootEntity ->
        supervisorScope.launch {
          withEntities(
            sharedProjectRootEntity,
            body = ProjectRootConfiguratorWorkerServeProjectRootsClosure2x1x2x1x1(sharedProjectRootEntity, projectConfiguratorEntity)
          )
        }
      }
    }
  }
}
