package fleet.ai.frontend.actions

import fleet.git.frontend.GitCommitEntity
import fleet.git.frontend.withGit
import fleet.git.frontend.worktree
import kotlinx.coroutines.CoroutineScope

internal class ExplainCommitActionExplainCommitDiffClosure1x1x2x1x1(
  private val ref: GitCommitEntity,
) : suspend (CoroutineScope) -> String {
  /**
   * Returns the textual diff of a single commit, run inside its own repository's worktree.
   */
  override suspend fun invoke(scope: CoroutineScope): String {
    return withGit(ref.repository) {
      // Changes introduced by the commit relative to its parent
      val oids = "${ref.id.oid}~..${ref.id.oid}"
      it.exec("diff",
              VcsAiExplainCommitMessageDefaultGitArgs + oids,
              ref.repository.worktree).stdout
    }.orEmpty() // no git for the repository: no diff to explain
  }
}
