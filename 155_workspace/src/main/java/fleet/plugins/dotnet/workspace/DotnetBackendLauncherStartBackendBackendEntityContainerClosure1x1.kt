/*
 * Creates a new DotnetBackendServicesContainer entity inside a database change. The entity links
 * the active solution file, the project root and an integer statistic id.
 */
package fleet.plugins.dotnet.workspace

import com.jetbrains.rhizomedb.ChangeScope
import fleet.common.fs.SharedProjectRootEntity
import fleet.plugins.dotnet.common.entities.ActiveSolutionFileEntity
import fleet.plugins.dotnet.common.entities.DotnetBackendServicesContainer

internal class DotnetBackendLauncherStartBackendBackendEntityContainerClosure1x1(
  private val activeSolution: ActiveSolutionFileEntity,
  private val id: Int,
  private val projectRootEntity: SharedProjectRootEntity,
) : (ChangeScope) -> DotnetBackendServicesContainer {
  override fun invoke(change: ChangeScope): DotnetBackendServicesContainer {
    return change.new(DotnetBackendServicesContainer) {
      it[DotnetBackendServicesContainer.activeSolutionFileEntityAttr] = activeSolution
      // Services start as an empty set, so a newly created container refers to no service
      // entities.
      it[DotnetBackendServicesContainer.servicesAttr] = emptySet()
      it[DotnetBackendServicesContainer.statisticIdAttr] = id
      it[DotnetBackendServicesContainer.rootAttr] = projectRootEntity
    }
  }
}
