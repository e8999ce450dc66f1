/*
 * Pushes each new project-roots matcher into the workspace formatter registered as "prettier",
 * inside a change block. When debug logging is on, it logs the matcher first.
 */
package fleet.plugins.prettier.workspace

import fleet.common.code.formatter.ProjectRootMatcher
import fleet.kernel.change
import fleet.workspace.code.formatter.updateWorkspaceFormatterWithProjectRoots
import kotlinx.coroutines.flow.FlowCollector

internal object ProjectRootsCollector : FlowCollector<ProjectRootMatcher> {
  override suspend fun emit(matcher: ProjectRootMatcher) {
    change {
      if (prettierLogger.isDebugEnabled) {
        prettierLogger.debug("Updated the projectRoots matcher to $matcher")
      }
      updateWorkspaceFormatterWithProjectRoots("prettier", matcher)
    }
  }
}
