/*
 * Links a project configurator entity to a shared configurator entity inside one change block. It
 * reuses the shared entity stored under the same configurator id, or creates one. Only after that
 * block does it start the project root watcher in the supervisor scope.
 */
package fleet.plugins.smartMode.workspace

import com.jetbrains.rhizomedb.entity
import fleet.common.fs.SharedConfiguratorEntity
import fleet.kernel.change
import fleet.kernel.plugins.PluginLayerEntity
import kotlinx.coroutines.CoroutineScope

/**
 * Syncs a ProjectConfiguratorEntity with its SharedConfiguratorEntity counterpart,
 * then creates and serves its project root watcher in [supervisorScope].
 */
internal class ProjectRootConfiguratorWorkerProjectConfiguratorWorkerClosure2x1(
    private val supervisorScope: CoroutineScope
) : suspend (CoroutineScope, ProjectConfiguratorEntity) -> Unit {
    override suspend fun invoke(scope: CoroutineScope, projectConfigurationEntity: ProjectConfiguratorEntity) {
        change {
            val configuratorId = projectConfigurationEntity.id
            // Null when no plugin layer lists this configurator among its contributions; the
            // shared entity is then created with a null plugin name.
            val pluginEntity =
                PluginLayerEntity.all()
                    .firstOrNull { layerEntity -> layerEntity.contributions.contains(projectConfigurationEntity) }
            val sharedConfiguratorEntity = entity(SharedConfiguratorEntity.configuratorIdAttr, configuratorId)
                ?: withDefaultPart(
                    2,
                    ProjectRootConfiguratorWorkerProjectConfiguratorWorkerSharedEntityClosure2x1x1x1x1(
                        configuratorId,
                        pluginEntity?.plugin?.pluginName
                    )
                )
            projectConfigurationEntity.set(ProjectConfiguratorEntity.sharedConfigurationAttr, sharedConfiguratorEntity)
        }

        // Runs after change returns, so the watcher starts with the configurator already linked.
        createAndServeProjectRootWatcher(supervisorScope, projectConfigurationEntity)
    }
}
