/*
 * Records a failed project import as a new ProjectImportProblemEntity created in a shared change
 * scope. The entity is keyed to the build progress that failed, through its config file address
 * and id, and it carries the caller's problem data unchanged.
 */
package fleet.plugins.smartMode.workspace

import fleet.api.BuildProgressDescriptor
import fleet.kernel.SharedChangeScope
import fleet.plugins.smartMode.common.SmartModeProblemDomain
import fleet.plugins.smartMode.common.SmartModeProblemSeverity
import fleet.plugins.smartMode.common.failedImportSmartModeProblem
import fleet.util.openmap.SerializableOpenMap

internal class ProjectImportProblemsUpdatingRegisterProjectImportProblemClosure2x1(
  private val progress: BuildProgressDescriptor,
  private val problemData: SerializableOpenMap<SmartModeProblemDomain>,
) : (SharedChangeScope) -> ProjectImportProblemEntity {
  /**
   * Returns the new entity, so the caller gets a handle to what it just stored.
   */
  override fun invoke(shared: SharedChangeScope): ProjectImportProblemEntity =
    shared.new(ProjectImportProblemEntity) {
      it[ProjectImportProblemEntity.projectRootFileAddressAttr] = progress.configFileAddress
      it[ProjectImportProblemEntity.progressIdAttr] = progress.id
      it[ProjectImportProblemEntity.problemIdAttr] = failedImportSmartModeProblem
      // Error severity makes this a real problem, so a set that holds it is not treated as
      // info-only and no importing-required problem is created for it.
      it[ProjectImportProblemEntity.severityAttr] = SmartModeProblemSeverity.Error
      it[ProjectImportProblemEntity.problemDataAttr] = problemData
    }
}
