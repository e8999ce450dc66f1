/*
 * When invoked with repositories, fetches every one of them with default GitFetchOptions through
 * fetchWithNotification, using the contribution scope's contributorScope.
 */
package fleet.git.frontend

import fleet.kernel.plugins.ContributionScope
import elnovia.model.LookupScope

class GitActionsRegisterGitActionsClosure6x1(
  private val contributionScope: ContributionScope,
) : suspend (LookupScope, Collection<RepositoryEntity>) -> Unit {
  override suspend fun invoke(context: LookupScope, repositories: Collection<RepositoryEntity>) {
    fetchWithNotification(
      contributionScope.contributorScope,
      repositories.map { repo -> repo to GitFetchOptions() },
    )
  }
}
