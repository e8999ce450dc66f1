/*
 * Enables the single-branch fetch: when a branch ref is given the branch must have a remote,
 * otherwise the repository must have any remote at all.
 */
package fleet.git.frontend

import fleet.git.protocol.VcsBranch
import elnovia.model.LookupScope
import elnovia.model.Requirement

internal class GitActionsRegisterGitActionsClosure5x1(private val branchRef: Requirement<String?>) : (LookupScope, RepositoryEntity, VcsBranch) -> Boolean {
  override fun invoke(singleRepositoryCallbackScope: LookupScope, repositoryEntity: RepositoryEntity, branch: VcsBranch): Boolean =
    if (singleRepositoryCallbackScope.getValue(branchRef) != null) {
      branch.remote != null
    }
    else {
      repositoryEntity.remotes.isNotEmpty()
    }
}
