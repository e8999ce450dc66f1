/*
 * Gives a configurator entity its shared configuration inside a change scope, looking up the
 * shared entity by the configurator's id and creating one only when that lookup finds none.
 */
package fleet.plugins.smartMode.workspace

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.byEntityType
import com.jetbrains.rhizomedb.entity
import fleet.common.fs.SharedConfiguratorEntity
import fleet.kernel.plugins.PluginLayerEntity

/**
 * Links the configurator to its shared configuration, creating the shared entity if none exists yet.
 */
internal class ProjectRootConfiguratorWorkerProjectConfiguratorWorkerClosure2x1x1(
  private val projectConfigurationEntity: ProjectConfiguratorEntity,
) : (ChangeScope) -> Unit {
  override fun invoke(changeScope: ChangeScope) {
    val id = projectConfigurationEntity.id
    // Finds the first plugin layer whose contributions include this configurator; when no layer
    // lists it, this is null and the plugin name passed on is null too.
    val pluginEntity = byEntityType(PluginLayerEntity::class).firstOrNull { pluginLayerEntity: PluginLayerEntity ->
      projectConfigurationEntity in pluginLayerEntity.contributions
    }
    val sharedConfigurationEntity = entity(SharedConfiguratorEntity.ConfiguratorIdAttr, id)
                                    ?: changeScope.withDefaultPart(2, ProjectRootConfiguratorWorkerProjectConfiguratorWorkerSharedEntityClosure2x1x1x1x1(id, pluginEntity?.plugin?.pluginName))
    projectConfigurationEntity.sharedConfiguration = sharedConfigurationEntity
  }
}
