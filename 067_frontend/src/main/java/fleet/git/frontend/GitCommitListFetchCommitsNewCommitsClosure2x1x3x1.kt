/*
 * Change-scope callback that stores a batch of graph nodes as commits of one repository. It
 * returns each upserted commit paired with its node's log offset, in the same order as the nodes.
 */
package fleet.git.frontend

import com.jetbrains.rhizomedb.ChangeScope
import fleet.git.protocol.VcsGraphNode

internal class GitCommitListFetchCommitsNewCommitsClosure2x1x3x1(
  private val nodes: List<VcsGraphNode>,
  private val repo: RepositoryEntity,
) : (ChangeScope) -> List<CommitWithOffset> {
  override fun invoke(change: ChangeScope): List<CommitWithOffset> {
    return nodes.map { node ->
      repo.authors = repo.authors.add(node.commit.meta.author)
      CommitWithOffset(
        commit = change.upsertCommit(
          repo = repo,
          oid = node.commit.oid,
          shortId = node.commit.short,
          parents = node.commit.parents,
          meta = node.commit.meta,
        ),
        offset = node.logOffset,
      )
    }
  }
}
