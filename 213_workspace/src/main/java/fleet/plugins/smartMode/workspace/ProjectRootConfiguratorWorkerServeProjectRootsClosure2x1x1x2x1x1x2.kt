/*
 * Checks that a shared project root still exists and still lists the given configurator.
 */
package fleet.plugins.smartMode.workspace

import com.jetbrains.rhizomedb.exists
import fleet.common.fs.SharedProjectRootEntity

internal class ProjectRootConfiguratorWorkerServeProjectRootsClosure2x1x1x2x1x1x2(private val root: SharedProjectRootEntity, private val projectConfiguratorEntity: ProjectConfiguratorEntity) : () -> Boolean {
  override fun invoke(): Boolean {
    // Short-circuits: configurators is read only when the root exists.
    return root.exists() && projectConfiguratorEntity.id in root.configurators
  }
}
