/*
 * Records a successful project import as a new info-severity ProjectImportProblemEntity. It sets
 * the same five attributes as the failure record, but it is created in a plain ChangeScope instead
 * of a shared one.
 */
package fleet.plugins.smartMode.workspace

import com.jetbrains.rhizomedb.ChangeScope
import fleet.api.BuildProgressDescriptor
import fleet.plugins.smartMode.common.SmartModeProblemDomain
import fleet.plugins.smartMode.common.SmartModeProblemSeverity
import fleet.plugins.smartMode.common.importingSucceedSmartModeInfo
import fleet.util.openmap.SerializableOpenMap

internal class ProjectImportProblemsUpdatingRegisterSuccessfulProjectImportClosure2x1(
  private val progress: BuildProgressDescriptor,
  private val problemData: SerializableOpenMap<SmartModeProblemDomain>,
) : (ChangeScope) -> ProjectImportProblemEntity {
  override fun invoke(withDefaultPart: ChangeScope): ProjectImportProblemEntity {
    return withDefaultPart.new(ProjectImportProblemEntity) {
      // The record is keyed to the progress's config file address and id, the same keys the
      // failure record uses.
      it[ProjectImportProblemEntity.projectRootFileAddressAttr] = progress.configFileAddress
      it[ProjectImportProblemEntity.progressIdAttr] = progress.id
      it[ProjectImportProblemEntity.problemIdAttr] = importingSucceedSmartModeInfo
      // Info severity is ignored by the importing-required check, so a set with only this entry
      // still causes that problem to be created.
      it[ProjectImportProblemEntity.severityAttr] = SmartModeProblemSeverity.Info
      it[ProjectImportProblemEntity.problemDataAttr] = problemData
    }
  }
}
