package fleet.git.frontend

import fleet.git.protocol.GitHostApi
import fleet.git.protocol.VcsAuthor
import fleet.kernel.change
import kotlinx.coroutines.CoroutineScope

/**
 * Durable body of the authors watcher: reads the current git user, then stores the authors the git
 * host streams for the repository in batches, so the database is not changed once per author.
 */
internal class GitWatcherWatchAuthorsClosure4x1(
  private val repository: RepositoryEntity,
  private val api: GitHostApi,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    val user = commitUser(repository)
    val batch = ArrayList<VcsAuthor>()

    suspend fun flush() {
      if (batch.isEmpty()) return
      val authors = batch.toList()
      batch.clear()
      if (user != null) {
        change(GitWatcherWatchAuthorsClosure4x1x4x1(repository, authors, user))
      }
      else {
        // Without a known git user only the authors are merged.
        change {
          repository.authors = authors.fold(repository.authors.linear()) { acc, author -> acc.add(author) }.forked()
        }
      }
    }

    api.authors(repository.worktree.path).collect { author ->
      batch.add(author)
      if (batch.size >= AUTHORS_BATCH_SIZE) {
        flush()
      }
    }
    flush()
  }

  private companion object {
    const val AUTHORS_BATCH_SIZE = 100
  }
}
