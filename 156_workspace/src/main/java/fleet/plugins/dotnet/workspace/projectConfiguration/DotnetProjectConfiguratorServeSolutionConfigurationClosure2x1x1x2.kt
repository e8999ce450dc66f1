/*
 * Reads the active configuration and platform stored on the parameters entity for the captured
 * project root and returns them as a pair.
 */
package fleet.plugins.dotnet.workspace.projectConfiguration

import com.jetbrains.rhizomedb.entityOnNonUniqueAttribute
import fleet.common.fs.SharedProjectRootEntity
import fleet.plugins.dotnet.common.entities.SolutionParametersEntity

class DotnetProjectConfiguratorServeSolutionConfigurationClosure2x1x1x2(
  private val projectRootEntity: SharedProjectRootEntity,
) {
  operator fun invoke(): Pair<String?, String?> {
    SolutionParametersEntity.rootAttr.entityOnNonUniqueAttribute(projectRootEntity)?.let { params ->
      return params.configuration to params.platform
    }

    // A missing entity yields (null, null), which the setter closure treats as nothing to apply.
    return null to null
  }
}
