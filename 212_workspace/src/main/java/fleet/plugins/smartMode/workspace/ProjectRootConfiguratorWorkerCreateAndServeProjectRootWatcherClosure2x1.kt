/*
 * Stores one new watcher entity per call, linking the given workspace root to the configured file
 * patterns and configurator, with its state set to Uninitialized.
 */
package fleet.plugins.smartMode.workspace

import fleet.common.fs.Pattern
import fleet.common.fs.SharedWorkspaceRootEntity
import fleet.kernel.change
import kotlinx.coroutines.CoroutineScope

/**
 * Creates a [ProjectRootWatcherEntity] for the given workspace root, starting in the uninitialized state.
 */
internal class ProjectRootConfiguratorWorkerCreateAndServeProjectRootWatcherClosure2x1(
  private val projectFilePatterns: List<Pattern>,
  private val projectConfiguratorEntity: ProjectConfiguratorEntity,
) : suspend (CoroutineScope, SharedWorkspaceRootEntity) -> Unit {
  override suspend fun invoke(scope: CoroutineScope, workspaceRootEntity: SharedWorkspaceRootEntity) {
    change {
      new(ProjectRootWatcherEntity::class) {
        filePathSuffix = projectFilePatterns
        sharedWorkspaceRootEntity = workspaceRootEntity
        // The labeled this is needed here: a plain name would resolve to the new entity's own
        // attribute, so the closure's configurator would never be assigned.
        this.projectConfiguratorEntity = this@ProjectRootConfiguratorWorkerCreateAndServeProjectRootWatcherClosure2x1.projectConfiguratorEntity
        state = ProjectRootWatcherEntity.State.Uninitialized
      }
    }
  }
}
