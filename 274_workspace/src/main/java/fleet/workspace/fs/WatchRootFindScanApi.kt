/*
 * Wraps a findScanApi call with a fixed scope, workspace root and shared project root as a
 * no-argument function, returning the project root id and scan feature pair, or null.
 */
package fleet.workspace.fs

import fleet.api.ProjectRootId
import fleet.common.fs.SharedProjectRootEntity
import fleet.common.fs.SharedWorkspaceRootEntity
import kotlinx.coroutines.CoroutineScope

private class WatchRootFindScanApi(
  private val scope: CoroutineScope,
  private val root: SharedWorkspaceRootEntity,
  private val sharedProjectRoot: SharedProjectRootEntity,
) : () -> Pair<ProjectRootId, ScanFeature>? {

  override fun invoke(): Pair<ProjectRootId, ScanFeature>? =
    findScanApi(scope, root, sharedProjectRoot)
}
