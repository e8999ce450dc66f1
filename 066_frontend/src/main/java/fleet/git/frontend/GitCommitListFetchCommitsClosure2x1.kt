/*
 * Streams the log nodes of a repository for a query and merges nodes that arrive while the
 * downstream collector is still busy into one batch. It waits the configured delay and then writes
 * the whole batch in a single database change. For each node, that change records the commit's
 * author on the repository and upserts the commit. It then emits the resulting commits together
 * with their log offsets.
 */
package fleet.git.frontend

import fleet.git.common.GitBinary
import fleet.git.protocol.VcsGraphQuery
import fleet.kernel.change
import fleet.util.async.conflateReduce
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.map
import kotlin.time.Duration

internal class GitCommitListFetchCommitsClosure2x1(
  private val git: GitBinary,
  private val repo: RepositoryEntity,
  private val query: VcsGraphQuery,
  private val delay: Duration
) : suspend (FlowCollector<List<CommitWithOffset>>) -> Unit {
  override suspend fun invoke(collector: FlowCollector<List<CommitWithOffset>>) {
    log(git, repo, query)
      .map { listOf(it) }
      // batch nodes that arrive while the collector is still busy
      .conflateReduce { a, b -> a + b }
      .collect { nodes ->
        kotlinx.coroutines.delay(delay)
        val newCommits = change {
          nodes.map { node ->
            val authors = repo.authors.add(node.commit.meta.author)
            set(repo, RepositoryEntity.authorsAttr, authors)
            val commit = upsertCommit(repo, node.commit.oid, node.commit.short, node.commit.parents, node.commit.meta)
            CommitWithOffset(commit, node.logOffset)
          }
        }
        // Nothing is emitted when the change produced no commits.
        if (newCommits.isEmpty()) return@collect
        collector.emit(newCommits)
      }
  }
}
