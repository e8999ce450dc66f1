/*
 * For every repository whose head is a branch, pairs it with that branch's push option, then
 * pushes all pairs together in the current window.
 */
package fleet.git.frontend

import fleet.frontend.layout.WindowEntity
import elnovia.model.LookupScope
import elnovia.model.Requirement

internal class GitActionsRegisterGitActionsClosure11x1(
  private val windowEntity: Requirement<WindowEntity>,
) : suspend (LookupScope, Collection<RepositoryEntity>) -> Unit {
  override suspend fun invoke(multiRepositoryCallback: LookupScope, repositories: Collection<RepositoryEntity>) {
    // Drops repositories whose head is not a branch or whose branch is not found, so items can be
    // shorter than repositories or empty.
    val items = repositories.mapNotNull { repository ->
      val currentBranch = repository.head as? GitBranchEntity
                          ?: return@mapNotNull null
      val branch = repository.findBranch(currentBranch.refname)
                   ?: return@mapNotNull null
      repository to getBranchPushOption(
        repository, branch)
    }
    pushAll(multiRepositoryCallback.getValue(windowEntity), items)
  }
}
