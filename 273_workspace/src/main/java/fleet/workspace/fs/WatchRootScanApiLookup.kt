/*
 * Wraps a findScanApi lookup for a fixed scope, workspace root and project root as a no-argument
 * function returning the id and scan service pair, or null.
 */
package fleet.workspace.fs

import fleet.api.ProjectRootId
import fleet.common.ScanApiService
import fleet.common.fs.SharedProjectRootEntity
import fleet.common.fs.SharedWorkspaceRootEntity

import kotlinx.coroutines.CoroutineScope

private class WatchRootScanApiLookup(
  private val spannedScope: CoroutineScope,
  private val root: SharedWorkspaceRootEntity,
  private val sharedProjectRoot: SharedProjectRootEntity,
) : () -> Pair<ProjectRootId, ScanApiService>? {
  override fun invoke(): Pair<ProjectRootId, ScanApiService>? {
    return spannedScope.findScanApi(root, sharedProjectRoot)
  }
}
