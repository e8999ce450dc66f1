/*
 * Fetches every given repository with default fetch options through fetchWithNotification in the
 * contributor scope; an empty collection passes an empty list.
 */
package fleet.git.frontend

import fleet.kernel.plugins.ContributionScope
import elnovia.model.LookupScope

internal class GitActionsRegisterGitActionsClosure6x1(
  private val contributionScope: ContributionScope,
) : suspend (LookupScope, Collection<RepositoryEntity>) -> Unit {
  override suspend fun invoke(lookupScope: LookupScope, repositories: Collection<RepositoryEntity>) {
    fetchWithNotification(contributionScope.contributorScope, repositories.map { it to GitFetchOptions() })
  }
}
