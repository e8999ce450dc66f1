/*
 * In one change, marks a workspace root's directory as a project root for the git discovery worker
 * and records discovery for that directory as in progress.
 */
package fleet.git.workspace

import com.jetbrains.rhizomedb.ChangeScope

import fleet.common.fs.ConfiguratorId
import fleet.common.fs.SharedWorkspaceRootEntity
import fleet.common.fs.markProjectRoot
import fleet.git.common.RepositoryDiscoveryState
import fleet.git.common.RepositoryDiscoveryStatus
import fleet.kernel.shared

internal class GitRepositoryDiscoveryDiscoverRepositoriesForWorkspaceRootsClosure3x1(private val root: SharedWorkspaceRootEntity, private val discoveryState: RepositoryDiscoveryState) : (ChangeScope) -> Unit {
  override fun invoke(changeScope: ChangeScope) {
    changeScope.markProjectRoot(
      workspaceRootEntity = root,
      rootAddress = root.dirAddress,
      providerId = "git_discovery_worker",
      configuratorId = ConfiguratorId("GitWatcher"),
      doLoadChanges = false
    )
    // put builds the status map with InProgress for this root's address, and set writes that map
    // back as the attribute's new value.
    changeScope.shared {
      set(discoveryState, RepositoryDiscoveryState.repositoryStatusAttr,
          discoveryState.repositoryStatus.put(root.dirAddress, RepositoryDiscoveryStatus.InProgress))
    }
  }
}
