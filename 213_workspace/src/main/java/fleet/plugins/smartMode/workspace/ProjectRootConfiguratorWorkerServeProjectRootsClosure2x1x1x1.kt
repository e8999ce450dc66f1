/*
 * Finds every shared project root whose configurators attribute references the given
 * configurator's id.
 */
package fleet.plugins.smartMode.workspace

import com.jetbrains.rhizomedb.entities
import fleet.common.fs.SharedProjectRootEntity

internal class ProjectRootConfiguratorWorkerServeProjectRootsClosure2x1x1x1(private val projectConfiguratorEntity: ProjectConfiguratorEntity) : () -> Set<SharedProjectRootEntity> {
  override fun invoke(): Set<SharedProjectRootEntity> {
    // Returns an empty set when no root references it.
    return entities(SharedProjectRootEntity.configuratorsAttr, projectConfiguratorEntity.id)
  }
}
