/*
 * Decides from a branch's remote tracking state whether it passes; a branch with no remote always
 * passes.
 */
package fleet.git.frontend

import fleet.git.protocol.VcsBranch
import elnovia.model.LookupScope

internal object GitActionsRegisterGitActionsClosure10x1 : (LookupScope, RepositoryEntity, VcsBranch) -> Boolean {
  override fun invoke(singleRepositoryCallback: LookupScope, repository: RepositoryEntity,
                      branch: VcsBranch): Boolean {
    return when {
      branch.remote != null -> {
        // Passes if the remote ref is not found in the repository, or if the branch is ahead and
        // not behind: ahead 2, behind 0 passes; ahead 2, behind 1 fails.
        repository.findBranch(branch.remote!!.ref) == null || (branch.ahead > 0 && branch.behind == 0L)
      }
      else -> true
    }
  }
}
