/*
 * Keeps the importing-required smart mode problem in step with a boolean that a reactive query
 * derives from the auto-import entity. While that value is true, it watches the project's import
 * problems and creates the importing-required problem whenever none of them is above Info
 * severity. When the value is false, it removes that problem from the shared project root in a
 * change.
 */
package fleet.plugins.smartMode.workspace

import com.jetbrains.rhizomedb.getRequired
import fleet.common.fs.SharedProjectRootEntity
import fleet.kernel.Durable
import fleet.kernel.change
import fleet.kernel.rete.launchOnEach
import fleet.kernel.rete.query
import fleet.kernel.shared
import fleet.plugins.smartMode.common.AutoImportEntity
import fleet.plugins.smartMode.common.SmartModeProblemSeverity
import fleet.plugins.smartMode.common.deleteSmartModeProblemEntity
import fleet.plugins.smartMode.common.importingRequiredSmartModeProblem
import kotlinx.coroutines.CoroutineScope

internal class ProjectImportProblemsUpdatingImportingSmartModeProblemsUpdatingClosure3x1(
  private val autoImportEntity: AutoImportEntity,
  private val sharedProjectRootEntity: SharedProjectRootEntity,
) : suspend (CoroutineScope) -> Unit {

  override suspend fun invoke(coroutineScope: CoroutineScope) {
    // Each value this query yields is passed to the block below, so it picks either the watching
    // branch or the deleting branch.
    query(ProjectImportProblemsUpdatingImportingSmartModeProblemsUpdatingClosure3x1x1(autoImportEntity))
      .launchOnEach { isActive ->
        if (isActive) {
          query(ProjectImportProblemsUpdatingImportingSmartModeProblemsUpdatingClosure3x1x2x1(autoImportEntity))
            .launchOnEach { importProblemEntities ->
              val nonInfoProblems = importProblemEntities.filterNot { problemEntity ->
                problemEntity.severity == SmartModeProblemSeverity.Info
              }

              // only Info problems (or none) are known, so importing is still required
              if (nonInfoProblems.isEmpty()) {
                // For example, problems [Info, Info] leave nonInfoProblems empty and trigger
                // creation, while [Info, Warning] leaves one entry and skips it.
                createImportingRequiredProblem(getProjectType(autoImportEntity), sharedProjectRootEntity)
              }
            }
        }
        else {
          change {
            shared {
              // The problem is keyed by the root's Durable id, which getRequired expects to be
              // present.
              val projectRootFileId = sharedProjectRootEntity.getRequired(Durable.id)
              deleteSmartModeProblemEntity(importingRequiredSmartModeProblem, projectRootFileId)
            }
          }
        }
      }
  }
}
