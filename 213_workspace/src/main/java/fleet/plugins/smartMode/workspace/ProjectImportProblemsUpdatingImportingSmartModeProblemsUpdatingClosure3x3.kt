package fleet.plugins.smartMode.workspace

import fleet.common.fs.SharedProjectRootEntity
import fleet.kernel.change
import fleet.plugins.smartMode.common.AutoImportEntity
import fleet.plugins.smartMode.common.SmartModeProblemSeverity
import kotlinx.coroutines.CoroutineScope

/**
 * Applies a change for each of the given import problems and, when auto-import is visible and
 * only info entries are present, creates the importing-required problem.
 */
internal class ProjectImportProblemsUpdatingImportingSmartModeProblemsUpdatingClosure3x3(
  private val autoImportEntity: AutoImportEntity,
  private val sharedProjectRootEntity: SharedProjectRootEntity,
) : suspend (CoroutineScope, Set<ProjectImportProblemEntity>) -> Unit {
  override suspend fun invoke(scope: CoroutineScope, importProblemEntities: Set<ProjectImportProblemEntity>) {
    // Visibility is read once, so every per-entity change and the check below see the same value
    // even if it changes meanwhile.
    val isActive = autoImportEntity.visible
    importProblemEntities.forEach { importProblemEntity ->
      change(ProjectImportProblemsUpdatingImportingSmartModeProblemsUpdatingClosure3x3x1(isActive, importProblemEntity, sharedProjectRootEntity))
    }

    // This runs only after every entity in the set has been handed to change.
    if (isActive) {
      // true when there is no problem other than info entries
      val anyError = importProblemEntities.filterNot { it.severity == SmartModeProblemSeverity.Info }.isEmpty()
      // An empty set also passes this check, so the importing-required problem is created. A
      // single Error or Warning entry prevents it.
      if (anyError) {
        val projectType = getProjectType(autoImportEntity)
        createImportingRequiredProblem(projectType, sharedProjectRootEntity)
      }
    }
  }
}
