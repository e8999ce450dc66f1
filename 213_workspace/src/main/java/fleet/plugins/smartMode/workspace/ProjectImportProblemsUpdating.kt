/*
 * Keeps smart-mode problems about project import in the shared database in step with auto-import
 * state. importingSmartModeProblemsUpdating joins every AutoImportEntity with every
 * SharedProjectRootEntity and keeps only pairs whose root is tagged "intellij". For each pair it
 * starts a worker that launches a coroutine and a reactive query, both built around the
 * auto-import entity. When the worker ends, it schedules removal of that root's problems. The
 * other functions write problem data or delete it inside change { shared { ... } } blocks.
 */
package fleet.plugins.smartMode.workspace

import com.jetbrains.rhizomedb.entities
import com.jetbrains.rhizomedb.getRequired
import fleet.api.BuildProgressDescriptor
import fleet.api.FileAddress
import fleet.common.fs.SharedProjectRootEntity
import fleet.common.fs.lookupProjectRoot
import fleet.kernel.Durable
import fleet.kernel.SharedChangeScope
import fleet.kernel.change
import fleet.kernel.plugins.PluginScope
import fleet.kernel.rete.each
import fleet.kernel.rete.filter
import fleet.kernel.rete.join
import fleet.kernel.rete.launchOnEach
import fleet.kernel.rete.on
import fleet.kernel.rete.query
import fleet.kernel.shared
import fleet.plugins.smartMode.common.AutoImportEntity
import fleet.plugins.smartMode.common.SmartModeProblemSeverity
import fleet.plugins.smartMode.common.createOrUpdateSmartModeProblemEntity
import fleet.plugins.smartMode.common.deleteSmartModeProblemEntity
import fleet.plugins.smartMode.common.emptyProblemData
import fleet.plugins.smartMode.common.importingRequiredSmartModeProblem
import fleet.plugins.smartMode.common.withCategory
import fleet.plugins.smartMode.common.withDescriptor
import fleet.plugins.smartMode.common.withOutputId
import fleet.plugins.smartMode.common.withTitle
import fleet.util.capitalizeLocaleAgnostic
import fleet.util.UID
import fleet.util.logging.KLogger
import kotlinx.coroutines.launch

private val importProblemsLogger: KLogger by lazy(ProjectImportProblemsUpdatingLoggerClosure2)

suspend fun importingSmartModeProblemsUpdating(pluginScope: PluginScope) {
  val autoImportQuery = each(AutoImportEntity).on(ProjectImportProblemsUpdatingImportingSmartModeProblemsUpdatingAutoImportQueryClosure)
  val projectRootQuery = each(SharedProjectRootEntity).on(ProjectImportProblemsUpdatingImportingSmartModeProblemsUpdatingProjectRootQueryClosure)
  // The join yields one (auto-import, project root) pair per combination, and launchOnEach runs
  // the block once for each pair that passes the filter.
  autoImportQuery
    .join(projectRootQuery)
    .filter { it.right.tag.label == "intellij" }
    .launchOnEach { (autoImportEntity, projectRootEntity) ->
      val projectRootEntityId = projectRootEntity.getRequired(Durable.Id)
      val projectRootFileAddress = projectRootEntity.fileAddress

      // The finally block runs whether the worker completes, fails or is cancelled, so cleanup is
      // scheduled in each of these cases.
      try {
        launch(block = ProjectImportProblemsUpdatingImportingSmartModeProblemsUpdatingClosure3x1(autoImportEntity, projectRootEntity))

        query(ProjectImportProblemsUpdatingImportingSmartModeProblemsUpdatingClosure3x2(autoImportEntity))
          .launchOnEach(ProjectImportProblemsUpdatingImportingSmartModeProblemsUpdatingClosure3x3(autoImportEntity, projectRootEntity))
      }
      finally {
        // the worker is gone, so drop the problems it reported for this project root
        importProblemsLogger.debug { "exiting importing problems worker" }
        pluginScope.changeAsync(
          ProjectImportProblemsUpdatingImportingSmartModeProblemsUpdatingClosure3x5(projectRootEntityId, projectRootFileAddress)
        )
      }
    }
}

/**
 * Builds the problem category from the build system id. For example, "GRADLE" is lowercased to
 * "gradle" and then capitalized to "Gradle". A null id gives "Build".
 */
internal fun getProjectType(autoImportEntity: AutoImportEntity): String =
  autoImportEntity.buildSystemId
    ?.lowercase()
    ?.capitalizeLocaleAgnostic() ?: "Build"

/**
 * Records a Warning-severity problem against the project root, with the project type as its
 * category, telling the user to load the changed build scripts.
 */
internal suspend fun createImportingRequiredProblem(projectType: String, projectRootEntity: SharedProjectRootEntity) {
  val problemData = emptyProblemData.withCategory(projectType)
    .withTitle("Build scripts have been changed")
    .withDescriptor("Build scripts have been changed. Load changes to make it work correctly.")
  change {
    shared {
      createOrUpdateSmartModeProblemEntity(importingRequiredSmartModeProblem,
                                           projectRootEntity,
                                           SmartModeProblemSeverity.Warning,
                                           problemData)
    }
  }
}

/**
 * Removes both kinds of import problem for one root. The importing-required problem is found by
 * the root's UID. The import-failure entities are found by the root's file address.
 */
internal fun SharedChangeScope.cleanupLastImportingProblems(
  projectRootUid: UID,
  fileAddress: FileAddress) {
  deleteSmartModeProblemEntity(importingRequiredSmartModeProblem, projectRootUid)
  // When no entity carries this address, the set is empty and the loop deletes nothing.
  val failures = entities(ProjectImportProblemEntity.projectRootFileAddressAttr, fileAddress)
  for (failure in failures) {
    importProblemsLogger.debug { "cleanup exiting importing problem $failure" }
    delete(failure)
  }
}

suspend fun cleanupLastImportingProblems(projectRootFileAddress: FileAddress) {
  // If there is no "intellij" project root at this address, the function returns without opening a
  // change.
  val projectRootEntity = lookupProjectRoot(projectRootFileAddress, "intellij")
                          ?: return
  val uid = projectRootEntity.getRequired(Durable.Id)
  change {
    shared {
      cleanupLastImportingProblems(uid, projectRootFileAddress)
    }
  }
}

/**
 * Records a failed import. Its category comes from the progress type, and the progress id is
 * stored as the output id so the problem points at that build's output.
 */
suspend fun registerProjectImportProblem(progress: BuildProgressDescriptor) {
  val problemData = emptyProblemData
    .withTitle("Could not import project")
    .withCategory(progress.type)
    .withDescriptor("Fleet couldn't auto-reload changes from build files")
    .withOutputId(progress.id)
  change {
    shared(
      ProjectImportProblemsUpdatingRegisterProjectImportProblemClosure2x1(progress, problemData)
    )
  }
}

suspend fun registerSuccessfulProjectImport(progress: BuildProgressDescriptor) {
  val problemData = emptyProblemData
    .withTitle("Project model was updated")
    .withCategory(progress.type)
    .withDescriptor("Fleet reloaded project model from build files")
    .withOutputId(progress.id)
  change {
    // Unlike the failure path, this write goes through withDefaultPart rather than shared.
    withDefaultPart(2, ProjectImportProblemsUpdatingRegisterSuccessfulProjectImportClosure2x1(progress, problemData))
  }
}
