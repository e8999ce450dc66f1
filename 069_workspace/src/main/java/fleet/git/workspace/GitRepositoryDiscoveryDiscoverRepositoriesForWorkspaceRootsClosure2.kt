/*
 * Pairs a workspace root with the git host service for the host in its directory address, or
 * returns null when findGitHostService finds none for that host.
 */
package fleet.git.workspace

import fleet.common.fs.SharedWorkspaceRootEntity
import fleet.common.topology.Service
import fleet.git.common.findGitHostService
import fleet.git.protocol.GitHostApi

internal object GitRepositoryDiscoveryDiscoverRepositoriesForWorkspaceRootsClosure2 : (SharedWorkspaceRootEntity) -> Pair<SharedWorkspaceRootEntity, Service<GitHostApi>>? {
  override fun invoke(root: SharedWorkspaceRootEntity): Pair<SharedWorkspaceRootEntity, Service<GitHostApi>>? {
    val hostService = findGitHostService(root.dirAddress.hostId)
    return if (hostService != null) {
      root to hostService
    }
    else {
      null
    }
  }
}
