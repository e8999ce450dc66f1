package fleet.plugins.smartMode.workspace

import com.jetbrains.rhizomedb.exists
import fleet.common.fs.SharedProjectRootEntity
import fleet.common.fs.isActive
import fleet.kernel.tryWithCondition
import fleet.kernel.waitFor
import kotlinx.coroutines.CoroutineScope

/**
 * Waits until the root is active, then prepares and serves it for as long as it exists and still
 * references the configurator.
 */
internal class ProjectRootConfiguratorWorkerServeProjectRootsClosure2x1x2x1x1(
  private val root: SharedProjectRootEntity,
  private val projectConfiguratorEntity: ProjectConfiguratorEntity,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    // Serving starts only once the root is active.
    waitFor { isActive(root) }
    // The action runs only while the root exists and still lists this configurator's id;
    // preparation always comes before serving.
    tryWithCondition(condition = { exists(root) && root.configurators.contains(projectConfiguratorEntity.id) },
                     action = {
                       projectConfiguratorEntity.prepareBackendForProjectRoot(root)
                       projectConfiguratorEntity.serveProjectRoot(root)
                     })
  }
}
