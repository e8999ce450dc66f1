package fleet.git.frontend

import fleet.git.protocol.VcsBranch
import elnovia.model.LookupScope

internal object GitActionsRegisterGitActionsClosure8x1 : (LookupScope, RepositoryEntity, VcsBranch) -> Boolean {
  // Applies to remote branches and to local branches that track a remote.
  override fun invoke(scope: LookupScope, entity: RepositoryEntity, branch: VcsBranch): Boolean {
    // True for any branch that is not local, or a local branch with a remote set.
    return !branch.local || branch.remote != null
  }
}
