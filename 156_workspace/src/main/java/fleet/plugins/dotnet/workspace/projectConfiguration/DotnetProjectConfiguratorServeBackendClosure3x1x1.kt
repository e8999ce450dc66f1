package fleet.plugins.dotnet.workspace.projectConfiguration

import com.jetbrains.rhizomedb.entities
import fleet.common.fs.SharedProjectRootEntity
import fleet.plugins.dotnet.common.entities.ActiveSolutionFileEntity

internal class DotnetProjectConfiguratorServeBackendClosure3x1x1(
  private val projectRootEntity: SharedProjectRootEntity,
) : () -> Set<ActiveSolutionFileEntity> {
  override fun invoke(): Set<ActiveSolutionFileEntity> =
    entities(ActiveSolutionFileEntity.rootAttr, projectRootEntity).toSet()
}
