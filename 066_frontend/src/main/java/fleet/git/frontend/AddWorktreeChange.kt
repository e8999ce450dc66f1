/*
 * Change-scope callback that records the repository's worktree in the known-repositories entity by
 * calling addWorktree inside the given change.
 */
package fleet.git.frontend

import com.jetbrains.rhizomedb.ChangeScope

internal class AddWorktreeChange(
  private val knownRepositories: KnownRepositoriesEntity,
  private val repository: RepositoryEntity,
) : (ChangeScope) -> Unit {
  override fun invoke(change: ChangeScope) {
    knownRepositories.addWorktree(change, repository.worktree)
  }
}
