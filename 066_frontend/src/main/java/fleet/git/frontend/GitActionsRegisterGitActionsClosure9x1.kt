/*
 * Multi-repository action that hands the whole collection of repositories to a single pull call.
 */
package fleet.git.frontend

import elnovia.model.LookupScope

internal class GitActionsRegisterGitActionsClosure9x1 : suspend (LookupScope, Collection<RepositoryEntity>) -> Unit {
  override suspend fun invoke(scope: LookupScope, repositories: Collection<RepositoryEntity>) {
    pull(repositories)
  }
}
