/*
 * Runs git diff with the shared flags in each repository's worktree and joins the output lines
 * into one list, in array order.
 */
package fleet.ai.frontend.vcs

import fleet.git.frontend.RepositoryEntity
import fleet.git.frontend.withGit
import fleet.git.frontend.worktree
import kotlinx.coroutines.CoroutineScope

// Collects the staged diff lines of all given repositories.
internal class SuggestCommitMessageSuggestCommitMessageDiffClosure1x1x1x1x1x1x1(private val repositories: Array<RepositoryEntity>) : suspend (CoroutineScope) -> List<String> {
  override suspend fun invoke(scope: CoroutineScope): List<String> {
    // mapNotNull skips any repository whose withGit block yields null.
    return repositories.mapNotNull { repository ->
      withGit(repository) {
        exec("diff", VcsAiGenerateCommitMessageDefaultGitArgs, repository.worktree).outputLines()
      }
    }.flatten()
  }
}
