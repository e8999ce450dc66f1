/*
 * Returns every ProjectImportProblemEntity whose project-root address matches the captured
 * auto-import entity's projectRootFileAddress, reading it at each call; gives an empty set when
 * nothing matches.
 */
package fleet.plugins.smartMode.workspace

import com.jetbrains.rhizomedb.entities
import fleet.plugins.smartMode.common.AutoImportEntity

internal class ProjectImportProblemsUpdatingImportingSmartModeProblemsUpdatingClosure3x1x2x1(
  private val autoImportEntity: AutoImportEntity,
) : () -> Set<ProjectImportProblemEntity> {
  override fun invoke(): Set<ProjectImportProblemEntity> {
    return entities(ProjectImportProblemEntity.projectRootFileAddressAttr, autoImportEntity.projectRootFileAddress)
  }
}
