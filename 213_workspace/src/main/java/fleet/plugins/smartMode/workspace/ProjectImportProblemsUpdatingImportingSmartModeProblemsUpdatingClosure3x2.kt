/*
 * Returns the ProjectImportProblemEntity set whose project root file address attribute equals the
 * auto-import entity's address.
 */
package fleet.plugins.smartMode.workspace

import com.jetbrains.rhizomedb.entities
import fleet.plugins.smartMode.common.AutoImportEntity

internal class ProjectImportProblemsUpdatingImportingSmartModeProblemsUpdatingClosure3x2(private val autoImportEntity: AutoImportEntity) : () -> Set<ProjectImportProblemEntity> {

  override fun invoke(): Set<ProjectImportProblemEntity> {
    // The set is empty when no import problem carries this address.
    return ProjectImportProblemEntity.projectRootFileAddressAttr.entities(autoImportEntity.projectRootFileAddress)
  }
}
