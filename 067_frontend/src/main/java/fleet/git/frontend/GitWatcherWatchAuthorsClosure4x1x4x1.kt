package fleet.git.frontend

import com.jetbrains.rhizomedb.ChangeScope
import fleet.git.protocol.VcsAuthor

/**
 * Applies a batch of authors and the current git user to a repository entity inside a change
 * scope.
 */
internal class GitWatcherWatchAuthorsClosure4x1x4x1(
  val repository: RepositoryEntity,
  val new: List<VcsAuthor>,
  val user: VcsAuthor,
) : (ChangeScope) -> Unit {
  override fun invoke(changeScope: ChangeScope) {
    // Merge the new authors into the existing set, then store the current git user
    repository.authors = new.fold(repository.authors.linear()) { acc, author -> acc.add(author) }.forked()
    repository.gitUser = user
  }
}
