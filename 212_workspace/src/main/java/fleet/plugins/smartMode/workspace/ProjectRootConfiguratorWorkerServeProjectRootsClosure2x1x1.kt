/*
 * Returns the shared project roots whose configurators attribute holds the given configurator's
 * id, so roots are matched by id rather than by entity reference.
 */
package fleet.plugins.smartMode.workspace

import com.jetbrains.rhizomedb.entities
import fleet.common.fs.SharedProjectRootEntity

/**
 * Returns the project roots that list the given configurator.
 */
internal class ProjectRootConfiguratorWorkerServeProjectRootsClosure2x1x1(
  private val projectConfiguratorEntity: ProjectConfiguratorEntity,
) : () -> Set<SharedProjectRootEntity> {
  override fun invoke(): Set<SharedProjectRootEntity> {
    return entities(SharedProjectRootEntity.ConfiguratorsAttr, projectConfiguratorEntity.id)
  }
}
