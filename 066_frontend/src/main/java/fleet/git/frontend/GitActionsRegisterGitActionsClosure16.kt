/*
 * Builds the presenter for a Git init style action, tagged as a Git action and also findable as
 * "Git Init". Every time it is presented, it reads the current repository discovery state and the
 * first shared workspace root, and uses them to decide visibility. The perform callback is created
 * only when a workspace root exists.
 */
package fleet.git.frontend

import fleet.common.fs.SharedWorkspaceRootEntity
import fleet.git.common.RepositoryDiscoveryState
import fleet.git.common.RepositoryDiscoveryStatus
import elnovia.model.ActionBuilder
import elnovia.model.Presenter

internal object GitActionsRegisterGitActionsClosure16 : (ActionBuilder) -> Presenter {
  override fun invoke(ab: ActionBuilder): Presenter {
    with(ab) {
      tags(GIT_ACTION_TAG)
      nameAliases("Git Init")
      return dynamic {
        val repositoryDiscoveryState = RepositoryDiscoveryState.singleOrNull()

        // Null discovery state means false, so the action stays hidden. A state with an empty
        // status map means true, because all() on no entries is true.
        val allRepositoriesAreNotFound = repositoryDiscoveryState?.repositoryStatus?.values?.all {
          it == RepositoryDiscoveryStatus.NotFound
        } ?: false

        val workspace = SharedWorkspaceRootEntity.all().firstOrNull()

        // Only offered when a workspace is open and none of its roots is a repository yet
        hidden = !allRepositoriesAreNotFound || workspace == null

        // No workspace means no callback is registered, so the hidden action also has nothing to
        // perform.
        if (workspace != null) {
          callback(GitActionsRegisterGitActionsClosure16x1x1(workspace))
        }
      }
    }
  }
}
