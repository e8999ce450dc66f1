/*
 * Branch action that pulls only the given repository, wrapped in a one-element list, whatever the
 * scope or branch.
 */
package fleet.git.frontend

import fleet.git.protocol.VcsBranch
import elnovia.model.LookupScope

internal class GitActionsRegisterGitActionsClosure8x2 : suspend (LookupScope, RepositoryEntity, VcsBranch) -> Unit {
  override suspend fun invoke(scope: LookupScope, repository: RepositoryEntity, branch: VcsBranch) {
    pull(listOf(repository))
  }
}
