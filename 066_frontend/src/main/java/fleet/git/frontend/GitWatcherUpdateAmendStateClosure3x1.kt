package fleet.git.frontend

import fleet.git.common.GitBinary
import fleet.kernel.change

/**
 * Loads the files changed by the last commit (the changes an amend would rewrite) and stores them
 * in the amend state, marking it loaded.
 */
internal class GitWatcherUpdateAmendStateClosure3x1(
  private val repository: RepositoryEntity,
  private val state: GitAmendState,
) : suspend (GitBinary) -> Unit {
  override suspend fun invoke(git: GitBinary) {
    val changes = git.loadAmendChanges(repository)
    change {
      state[GitAmendState.changesAttr] = changes
      state[GitAmendState.isLoadedAttr] = true
    }
  }
}
