/*
 * Inside a shared change, marks one root's discovery as failed with the error's message. This
 * happens only while the root's status is still InProgress, so any other status is left unchanged.
 */
package fleet.git.workspace

import com.jetbrains.rhizomedb.ChangeScope
import fleet.common.fs.SharedWorkspaceRootEntity
import fleet.git.common.RepositoryDiscoveryState
import fleet.git.common.RepositoryDiscoveryStatus
import fleet.kernel.shared

internal class GitRepositoryDiscoveryDiscoverRepositoriesForWorkspaceRootsClosure3x3x1(
  private val discoveryState: RepositoryDiscoveryState,
  private val root: SharedWorkspaceRootEntity,
  private val error: Throwable,
) : (ChangeScope) -> Unit {
  override fun invoke(change: ChangeScope) {
    change.shared {
      // The !! throws if the root has no status entry.
      val status = discoveryState.repositoryStatus[root.dirAddress]!!
      if (status is RepositoryDiscoveryStatus.InProgress) {
        discoveryState[RepositoryDiscoveryState.repositoryStatusAttr] = discoveryState.repositoryStatus.put(
          root.dirAddress,
          RepositoryDiscoveryStatus.Failed(error.message)
        )
      }
    }
  }
}
