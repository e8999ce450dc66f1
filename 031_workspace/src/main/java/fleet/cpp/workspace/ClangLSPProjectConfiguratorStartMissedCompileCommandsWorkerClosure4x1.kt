/*
 * Applies one change to a ChangeScope: it writes an error-severity smart mode problem, with a
 * category and title, against the captured project root.
 */
package fleet.cpp.workspace

import com.jetbrains.rhizomedb.ChangeScope
import fleet.common.fs.SharedProjectRootEntity
import fleet.cpp.common.clangSmartModeNoComplicationCommandProblemId
import fleet.kernel.shared
import fleet.plugins.smartMode.common.SmartModeProblemDomain
import fleet.plugins.smartMode.common.SmartModeProblemSeverity
import fleet.plugins.smartMode.common.createOrUpdateSmartModeProblemEntity
import fleet.plugins.smartMode.common.withCategory
import fleet.plugins.smartMode.common.withTitle
import fleet.util.openmap.SerializableOpenMap

// Reports the missing compilation database as a smart mode problem of the project root.
internal class ClangLSPProjectConfiguratorStartMissedCompileCommandsWorkerClosure4x1(
  private val projectRootEntity: SharedProjectRootEntity,
) : (ChangeScope) -> Unit {
  /**
   * The caller supplies the change scope; the only state used is the root given at construction.
   */
  override fun invoke(scope: ChangeScope) {
    scope.shared {
      // Passes the fixed problem id and the root; the metadata map starts empty and gains only the
      // category and title.
      createOrUpdateSmartModeProblemEntity(
        clangSmartModeNoComplicationCommandProblemId,
        projectRootEntity,
        SmartModeProblemSeverity.Error,
        SerializableOpenMap.empty<SmartModeProblemDomain>().withCategory("C++").withTitle("No compilation database"),
      )
    }
  }
}
