package fleet.git.frontend

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.entity
import com.jetbrains.rhizomedb.exists

/**
 * Choosing another repository in the history tab: the tab remembers it and shows a fresh list of
 * its commits (no filters); the old list goes. Choosing the shown repository changes nothing.
 */
internal class GitHistoryTabViewFiltersViewClosure1x1x2(
  private val list: GitCommitListEntity,
  private val filters: GitHistoryTabFiltersStateEntity,
) : (ChangeScope, RepositoryEntity) -> Unit {
  override fun invoke(changeScope: ChangeScope, repository: RepositoryEntity) {
    if (repository == list.repository) return
    with(changeScope) {
      setRepository(filters, repository.worktree)
      entity(GitHistoryTabEntity.filtersAttr, filters)?.let { tab ->
        tab.set(GitHistoryTabEntity.listAttr, createCommitList(repository))
        if (list.exists()) delete(list)
      }
    }
  }
}
