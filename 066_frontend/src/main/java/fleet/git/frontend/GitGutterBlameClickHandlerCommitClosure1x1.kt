/*
 * Looks up the blame chunk's commit by oid in the blame repository's worktree. If none is found it
 * returns null; otherwise it upserts the commit inside a change and returns that result.
 */
package fleet.git.frontend

import fleet.git.common.GitBinary
import fleet.kernel.change

class GitGutterBlameClickHandlerCommitClosure1x1(
  private val blame: GitBlameEntity,
  private val chunk: BlameChunk,
) : suspend (GitBinary) -> GitCommitEntity? {

  override suspend fun invoke(git: GitBinary): GitCommitEntity? {
    val commit = git.revision(blame.repository.worktree, chunk.commit.oid) ?: return null
    return change {
      upsertCommit(blame.repository, commit.oid, commit.short, commit.parents, commit.meta)
    }
  }
}
