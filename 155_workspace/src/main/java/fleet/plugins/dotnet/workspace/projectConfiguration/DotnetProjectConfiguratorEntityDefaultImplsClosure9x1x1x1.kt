/*
 * Copies each configuration-and-platform value emitted by the service into the solution parameters
 * entity of one project root. Each emission looks up the root's existing parameters entity and
 * then runs one change transaction. That transaction either overwrites the entity's four
 * configuration and platform attributes, or creates a new entity that also records the producer,
 * the root and the active solution file.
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

internal class DotnetProjectConfiguratorEntityDefaultImplsClosure9x1x1x1(
  private val service: Service<SolutionConfigurationAndPlatformApi>,
  private val projectRootEntity: SharedProjectRootEntity,
  private val activeSolutionFileEntity: ActiveSolutionFileEntity,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    // collectLatest cancels work on an older value when a newer one arrives, so only the newest
    // emission is sure to be written.
    service.api.subscribe().collectLatest { platform ->
      val parameters = SolutionParametersEntity.rootAttr.entityOnNonUniqueAttribute(projectRootEntity)
      change {
        if (parameters != null) {
          parameters[SolutionParametersEntity.configurationAttr] = platform.configuration.active
          parameters[SolutionParametersEntity.configurationsAttr] = platform.configuration.options
          parameters[SolutionParametersEntity.platformAttr] = platform.platform.active
          parameters[SolutionParametersEntity.platformsAttr] = platform.platform.options
        }
        else {
          // no parameters entity for this root yet: create one
          withDefaultPart(2) {
            new(SolutionParametersEntity) { params ->
              params.set(SolutionParametersEntity.configurationAttr, platform.configuration.active)
              params.set(SolutionParametersEntity.configurationsAttr, platform.configuration.options)
              params.set(SolutionParametersEntity.platformAttr, platform.platform.active)
              params.set(SolutionParametersEntity.platformsAttr, platform.platform.options)
              params.set(SolutionParametersEntity.producerAttr, service.provider)
              params.set(SolutionParametersEntity.rootAttr, projectRootEntity)
              params.set(SolutionParametersEntity.solutionAttr, activeSolutionFileEntity)
            }
          }
        }
      }
    }
  }
}
