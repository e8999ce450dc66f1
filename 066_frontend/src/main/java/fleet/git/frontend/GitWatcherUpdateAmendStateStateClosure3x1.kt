package fleet.git.frontend

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.entity

/**
 * With amend on, returns the repository's amend state (a new one, not yet loaded, when it has
 * none); with amend off, deletes the amend state and returns null.
 */
internal class GitWatcherUpdateAmendStateStateClosure3x1(
  private val repository: RepositoryEntity,
  private val commitSettings: CommitSettings,
) : (ChangeScope) -> GitAmendState? {
  override fun invoke(changeScope: ChangeScope): GitAmendState? {
    with(changeScope) {
      val existing = GitAmendState.repositoryAttr.entity(repository)
      if (!commitSettings.amend) {
        existing?.delete()
        return null
      }
      return existing ?: GitAmendState.new {
        it[GitAmendState.repositoryAttr] = repository
        it[GitAmendState.changesAttr] = emptyList()
        it[GitAmendState.isLoadedAttr] = false
      }
    }
  }
}
