package fleet.plugins.dotnet.workspace

import com.jetbrains.rhizomedb.entities

import fleet.common.topology.Service
import fleet.plugins.dotnet.common.api.DotnetProjectApi
import fleet.plugins.dotnet.common.entities.ProjectPropertiesRequestEntity

/**
 * This class provides a set of [ProjectPropertiesRequestEntity] that have been sent
 * to [projectService].
 */
internal class DotnetWorkspacePluginLoadClosure10x1x1x1(private val projectService: Service<DotnetProjectApi>) :
  () -> Set<ProjectPropertiesRequestEntity> {

  /**
   * Computed anew on every call. It returns the requests whose provider is this service's
   * provider.
   */
  override fun invoke(): Set<ProjectPropertiesRequestEntity> =
    ProjectPropertiesRequestEntity.providerAttr.entities(projectService.provider)
}
