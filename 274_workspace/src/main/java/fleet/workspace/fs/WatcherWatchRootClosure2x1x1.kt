/*
 * Wraps findScanApi as a no-argument function that returns the project root id and scan feature
 * for the two given roots.
 */
package fleet.workspace.fs

import fleet.api.ProjectRootId
import fleet.common.fs.SharedProjectRootEntity
import fleet.common.fs.SharedWorkspaceRootEntity

internal class WatcherWatchRootClosure2x1x1(val root: SharedWorkspaceRootEntity, val sharedProjectRoot: SharedProjectRootEntity) : () -> Pair<ProjectRootId, ScanFeature> {
  override fun invoke(): Pair<ProjectRootId, ScanFeature> {
    return findScanApi(root, sharedProjectRoot)
  }
}
