/*
 * Returns every watcher entity whose configurator attribute refers to the given configurator,
 * found by an attribute lookup on the database context bound to the calling thread and copied into
 * a set, which is empty when nothing matches.
 */
package fleet.plugins.smartMode.workspace

import com.jetbrains.rhizomedb.DbContext
import com.jetbrains.rhizomedb.impl.lookupImpl

/**
 * Looks up all root watchers belonging to the given configurator.
 */
internal class ProjectRootConfiguratorWorkerQueryProjectDirectoriesFromConfiguratorClosure(
  private val projectConfiguratorEntity: ProjectConfiguratorEntity,
) : () -> Set<ProjectRootWatcherEntity> {
  override fun invoke(): Set<ProjectRootWatcherEntity> {
    return lookupImpl(DbContext.threadBound.impl,
                      ProjectRootWatcherEntity::projectConfiguratorEntity,
                      projectConfiguratorEntity,
                      ProjectRootWatcherEntity::class).toSet()
  }
}
