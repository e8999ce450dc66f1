/*
 * Returns the ProjectRootsHookApi service of the first container service that offers one, in
 * iteration order, or null if no service offers it.
 */
package fleet.plugins.dotnet.frontend.features.fus

import fleet.api.ProjectRootsHookApi
import fleet.common.topology.Service
import fleet.common.topology.service
import fleet.plugins.dotnet.common.entities.DotnetBackendServicesContainer

internal class DotnetFusSetupStatisticProjectApiClosure4x1x1x1(
  private val servicesContainer: DotnetBackendServicesContainer,
) : () -> Service<ProjectRootsHookApi>? {
  override fun invoke(): Service<ProjectRootsHookApi>? =
    servicesContainer.services.firstNotNullOfOrNull { it.service(ProjectRootsHookApi) }
}
