package fleet.plugins.smartMode.frontend

import com.jetbrains.rhizomedb.ChangeScope
import fleet.api.FileAddress
import fleet.common.fs.SharedProjectRootEntity
import fleet.common.fs.SharedWorkspaceRootEntity
import fleet.common.fs.Tag
import fleet.common.fs.activateProjectRoot
import fleet.common.fs.isSingleFile
import fleet.common.fs.markProjectRoot
import fleet.plugins.smartMode.common.AdhocProjectConfiguration

/**
 * Marks a new project root for the adhoc configuration when no existing root matches it: the
 * workspace root's folder when there is a workspace root, otherwise a single-file root at
 * [triggeredAddress], activated at once. Returns null when nothing was marked (no workspace root
 * and no address, or a single-file root for that address already exists among [roots]).
 */
internal fun markProjectRootEntity(
  scope: ChangeScope,
  workspaceRoot: SharedWorkspaceRootEntity?,
  adhocProjectConfiguration: AdhocProjectConfiguration,
  triggeredAddress: FileAddress?,
  roots: Set<SharedProjectRootEntity>,
): SharedProjectRootEntity? {
  val label = adhocProjectConfiguration.backendLabel
  val configuratorId = adhocProjectConfiguration.configuratorId
  return when {
    workspaceRoot != null -> scope.markProjectRoot(workspaceRoot, workspaceRoot.dirAddress, label, configuratorId)
    triggeredAddress == null -> null
    roots.any { root -> root.tag == Tag(label = label, triggeredAddress) && root.isSingleFile } -> null
    else -> scope.markProjectRoot(null, triggeredAddress, label, configuratorId).also { projectRoot ->
      scope.activateProjectRoot(projectRoot)
    }
  }
}
