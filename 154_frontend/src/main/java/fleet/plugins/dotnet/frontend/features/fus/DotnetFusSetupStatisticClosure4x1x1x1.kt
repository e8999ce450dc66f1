/*
 * A predicate that is true while the backend services container holds at least one service.
 */
package fleet.plugins.dotnet.frontend.features.fus

import fleet.plugins.dotnet.common.entities.DotnetBackendServicesContainer

internal class DotnetFusSetupStatisticClosure4x1x1x1(
  private val servicesContainer: DotnetBackendServicesContainer,
) : () -> Boolean {
  override fun invoke(): Boolean =
    servicesContainer.services.any()
}
