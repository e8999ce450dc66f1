/*
 * Pushes the current head branch of each given repository through the window, pairing each
 * repository with its branch push option.
 */
package fleet.git.frontend

import fleet.frontend.layout.WindowEntity
import elnovia.model.LookupScope
import elnovia.model.Requirement

internal class GitActionsRegisterGitActionsClosure11x1(
  private val windowEntity: Requirement<WindowEntity>,
) : suspend (LookupScope, Collection<RepositoryEntity>) -> Unit {
  override suspend fun invoke(ls: LookupScope, repositories: Collection<RepositoryEntity>) {
    // A repository is skipped when its head is not a GitBranchEntity or when findBranch finds no
    // branch for the head's refname.
    val items = repositories
      .mapNotNull { repo ->
        val entity = repo.head as? GitBranchEntity ?: return@mapNotNull null
        val branch = repo.findBranch(entity.refname) ?: return@mapNotNull null
        repo to repo.getBranchPushOption(branch)
      }
    // pushAll gets one list, which is empty when every repository was skipped.
    ls.getValue(windowEntity).pushAll(items)
  }
}
