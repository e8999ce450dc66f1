/*
 * Defers the findScanApi call behind a lambda, so each invocation looks up the current project
 * root id and scan service, or gets null.
 */
package fleet.workspace.fs

import fleet.api.ProjectRootId
import fleet.common.ScanApiService
import fleet.common.fs.SharedProjectRootEntity
import fleet.common.fs.SharedWorkspaceRootEntity
import kotlinx.coroutines.CoroutineScope

internal fun findScanApiLookup(
  spannedScope: CoroutineScope,
  root: SharedWorkspaceRootEntity,
  sharedProjectRoot: SharedProjectRootEntity,
): () -> Pair<ProjectRootId, ScanApiService>? = {
  findScanApi(spannedScope, root, sharedProjectRoot)
}
