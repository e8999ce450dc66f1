/*
 * Creates a shared configurator entity in the given change scope and records the configurator id
 * and the optional plugin name.
 */
package fleet.plugins.smartMode.workspace

import com.jetbrains.rhizomedb.ChangeScope
import fleet.bundles.PluginName
import fleet.common.fs.ConfiguratorId
import fleet.common.fs.SharedConfiguratorEntity

internal class ProjectRootConfiguratorWorkerProjectConfiguratorWorkerSharedEntityClosure2x1x1x1x1(
  private val id: ConfiguratorId,
  private val pluginName: PluginName?,
) : (ChangeScope) -> SharedConfiguratorEntity {
  override fun invoke(change: ChangeScope): SharedConfiguratorEntity {
    return change.new(SharedConfiguratorEntity::class) {
      configuratorId = id
      // The qualified this is needed because a plain pluginName inside the builder would refer to
      // the new entity's own property.
      pluginName = this@ProjectRootConfiguratorWorkerProjectConfiguratorWorkerSharedEntityClosure2x1x1x1x1.pluginName
    }
  }
}
