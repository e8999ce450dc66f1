package fleet.git.frontend

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.entity

/**
 * Returns the branches state of the repository, creating an empty one when it has none yet.
 */
internal class GitWatcherWatchBranchesHolderClosure3x1(
  private val repository: RepositoryEntity,
) : (ChangeScope) -> GitBranchesState {
  override fun invoke(changeScope: ChangeScope): GitBranchesState {
    with(changeScope) {
      return GitBranchesState.repositoryAttr.entity(repository) ?: GitBranchesState.new {
        it[GitBranchesState.repositoryAttr] = repository
        it[GitBranchesState.localBranchesAttr] = GitBranchesState.GitBranchesWithIndex()
        it[GitBranchesState.remoteBranchesAttr] = GitBranchesState.GitBranchesWithIndex()
      }
    }
  }
}
