/*
 * Asks the git host service whether the root's directory is a ready project root under the
 * git_discovery_worker provider id, the one the root was marked with, returning its ProjectRootId
 * or null.
 */
package fleet.git.workspace

import fleet.api.ProjectRootId
import fleet.common.fs.SharedWorkspaceRootEntity
import fleet.common.topology.Service
import fleet.git.common.checkProjectRootIsReady
import fleet.git.protocol.GitHostApi

internal class GitRepositoryDiscoveryDiscoverRepositoriesForWorkspaceRootsClosure3x2x1x3(private val hostService: Service<GitHostApi>, private val root: SharedWorkspaceRootEntity) : () -> ProjectRootId? {
  override fun invoke(): ProjectRootId? = hostService.checkProjectRootIsReady(root.dirAddress, "git_discovery_worker")
}
