/*
 * Returns every shared workspace root entity currently stored, as a set.
 */
package fleet.frontend.fus.reports

import fleet.common.fs.SharedWorkspaceRootEntity

internal object ProjectReporterReportRootsClosure : () -> Set<SharedWorkspaceRootEntity> {
  override fun invoke(): Set<SharedWorkspaceRootEntity> =
    SharedWorkspaceRootEntity.all()
}
