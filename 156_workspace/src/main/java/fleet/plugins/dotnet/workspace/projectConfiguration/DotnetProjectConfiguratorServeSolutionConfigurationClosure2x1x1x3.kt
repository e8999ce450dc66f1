/*
 * Pushes a chosen configuration and platform to the service, and does nothing unless both halves
 * of the pair are present.
 */
package fleet.plugins.dotnet.workspace.projectConfiguration

import fleet.common.topology.Service
import fleet.plugins.dotnet.workspace.services.SolutionConfigurationAndPlatformApi

class DotnetProjectConfiguratorServeSolutionConfigurationClosure2x1x1x3(
  private val service: Service<SolutionConfigurationAndPlatformApi>,
) {
  suspend operator fun invoke(pair: Pair<String?, String?>) {
    // A pair such as ("Debug", null) returns here without calling the service.
    val configuration = pair.first ?: return

    val platform = pair.second ?: return

    service.api.setConfigurationAndPlatform(configuration, platform)
  }
}
