package fleet.git.frontend

import fleet.git.protocol.VcsBranch
import elnovia.model.LookupScope

// A branch can be pushed when it has no remote yet, or is ahead of it without being behind.
internal object GitActionsRegisterGitActionsClosure10x1 : (LookupScope, RepositoryEntity, VcsBranch) -> Boolean {
  /**
   * Example: ahead 2, behind 0 is pushable; ahead 2, behind 1 is not; no remote is always
   * pushable.
   */
  override fun invoke(lookupScope: LookupScope, entity: RepositoryEntity, branch: VcsBranch): Boolean =
    branch.remote == null || (branch.ahead > 0L && branch.behind == 0L)
}
