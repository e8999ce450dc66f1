/*
 * Copies one project import problem into a shared smart mode problem on the project root within a
 * change scope. It then ties the import problem and the resulting entity together with a cascade
 * delete. When active and the severity is above Info, any shared problem with the same id is
 * removed first, so it is created anew instead of updated.
 */
package fleet.plugins.smartMode.workspace

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.getRequired
import fleet.common.fs.SharedProjectRootEntity
import fleet.kernel.Durable
import fleet.kernel.shared
import fleet.kernel.sharedCascadeDelete
import fleet.plugins.smartMode.common.SmartModeProblemEntity
import fleet.plugins.smartMode.common.SmartModeProblemSeverity
import fleet.plugins.smartMode.common.createOrUpdateSmartModeProblemEntity
import fleet.plugins.smartMode.common.deleteSmartModeProblemEntity

internal class ProjectImportProblemsUpdatingImportingSmartModeProblemsUpdatingClosure3x3x1(
  private val isActive: Boolean,
  private val importProblemEntity: ProjectImportProblemEntity,
  private val sharedProjectRootEntity: SharedProjectRootEntity,
) : (ChangeScope) -> SmartModeProblemEntity {

  override fun invoke(changeScope: ChangeScope): SmartModeProblemEntity {
    val problemEntity = changeScope.shared {
      // Info problems, and any problem when inactive, skip the delete and go straight to
      // create-or-update.
      if (isActive && importProblemEntity.severity != SmartModeProblemSeverity.Info) {
        val sharedProjectRootId = sharedProjectRootEntity.getRequired(Durable.id)
        deleteSmartModeProblemEntity(importProblemEntity.problemId, sharedProjectRootId)
      }
      createOrUpdateSmartModeProblemEntity(
        importProblemEntity.problemId,
        sharedProjectRootEntity,
        importProblemEntity.severity,
        importProblemEntity.problemData
      )
    }
    // This runs after the shared block because it needs the entity that the block returns.
    changeScope.sharedCascadeDelete(importProblemEntity, problemEntity)
    return problemEntity
  }
}
