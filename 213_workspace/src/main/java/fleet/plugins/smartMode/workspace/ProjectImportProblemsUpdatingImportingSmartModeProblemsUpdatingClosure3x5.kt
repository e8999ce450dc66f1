/*
 * Defers clearing the last importing problems of one project root to a change scope, keeping only
 * that root's UID and file address.
 */
package fleet.plugins.smartMode.workspace

import com.jetbrains.rhizomedb.ChangeScope
import fleet.api.FileAddress
import fleet.kernel.shared
import fleet.util.UID

internal class ProjectImportProblemsUpdatingImportingSmartModeProblemsUpdatingClosure3x5(
  private val sharedProjectRootEntityUid: UID,
  private val sharedProjectRootEntityFileAddress: FileAddress,
) : (ChangeScope) -> Unit {
  override fun invoke(changeAsync: ChangeScope) {
    changeAsync.shared {
      // Runs inside the scope opened by shared, so the cleanup works on shared entities.
      cleanupLastImportingProblems(sharedProjectRootEntityUid, sharedProjectRootEntityFileAddress)
    }
  }
}
