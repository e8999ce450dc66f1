/*
 * Checks whether a set of shared workspace roots holds at least one root, so an empty set gives
 * false.
 */
package fleet.frontend.fus.reports

import fleet.common.fs.SharedWorkspaceRootEntity

internal class ProjectReporterReportRootsClosure2 : suspend (Set<SharedWorkspaceRootEntity>) -> Boolean {
  override suspend fun invoke(roots: Set<SharedWorkspaceRootEntity>): Boolean {
    return roots.isNotEmpty()
  }
}
