/*
 * Mirrors the configuration and platform reported by the service's subscription into the database.
 * Each emission is written into the parameters entity tied to the project root, and that entity is
 * created if none exists yet. The lookup runs again for every emission, so a later emission
 * updates the entity that an earlier one created.
 */
package fleet.plugins.dotnet.workspace.projectConfiguration

import com.jetbrains.rhizomedb.entityOnNonUniqueAttribute
import fleet.common.fs.SharedProjectRootEntity
import fleet.common.topology.Service
import fleet.kernel.change
import fleet.plugins.dotnet.common.entities.ActiveSolutionFileEntity
import fleet.plugins.dotnet.common.entities.SolutionParametersEntity
import fleet.plugins.dotnet.workspace.services.SolutionConfigurationAndPlatformApi
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.collectLatest

class DotnetProjectConfiguratorServeSolutionConfigurationClosure2x1x1x1(
  private val service: Service<SolutionConfigurationAndPlatformApi>,
  private val projectRootEntity: SharedProjectRootEntity,
  private val activeSolutionFileEntity: ActiveSolutionFileEntity,
) {
  suspend operator fun invoke(scope: CoroutineScope) {
    // collectLatest cancels the handling of an emission that is still in progress when a newer one
    // arrives, so the write for the most recent state is the one that completes.
    service.api.subscribe().collectLatest { platform ->
      val parameters = SolutionParametersEntity.rootAttr.entityOnNonUniqueAttribute(projectRootEntity)
      change {
        // Update the existing parameters entity, or create one for this project root
        if (parameters != null) {
          parameters[SolutionParametersEntity.configurationAttr] = platform.configuration.active
          parameters[SolutionParametersEntity.configurationsAttr] = platform.configuration.options
          parameters[SolutionParametersEntity.platformAttr] = platform.platform.active
          parameters[SolutionParametersEntity.platformsAttr] = platform.platform.options
        }
        else {
          withDefaultPart(2) {
            new(SolutionParametersEntity) {
              it[SolutionParametersEntity.configurationAttr] = platform.configuration.active
              it[SolutionParametersEntity.configurationsAttr] = platform.configuration.options
              it[SolutionParametersEntity.platformAttr] = platform.platform.active
              it[SolutionParametersEntity.platformsAttr] = platform.platform.options
              // Producer, root and solution are set only when the entity is created; the update
              // branch leaves them as they were.
              it[SolutionParametersEntity.producerAttr] = service.provider
              it[SolutionParametersEntity.rootAttr] = projectRootEntity
              it[SolutionParametersEntity.solutionAttr] = activeSolutionFileEntity
            }
          }
        }
      }
    }
  }
}
