/*
 * Captures a workspace root and one of its project roots, and later calls findScanApi to get the
 * project root id and scan service.
 */
package fleet.workspace.fs

import fleet.api.ProjectRootId
import fleet.common.ScanApiService
import fleet.common.fs.SharedProjectRootEntity
import fleet.common.fs.SharedWorkspaceRootEntity

/**
 * Finds ([ProjectRootId], [ScanApiService]) for [sharedProjectRoot] member of [root].
 */
internal class WatcherWatchBatchClosure2x1x1(
  private val root: SharedWorkspaceRootEntity,
  private val sharedProjectRoot: SharedProjectRootEntity,
) : () -> Pair<ProjectRootId, ScanApiService>? {
  /**
   * A null result comes straight from findScanApi; this wrapper adds no fallback.
   */
  override fun invoke(): Pair<ProjectRootId, ScanApiService>? =
    findScanApi(root, sharedProjectRoot)
}
