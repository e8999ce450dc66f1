package fleet.ai.frontend.vcs.providers

import fleet.git.common.GitBinary
import fleet.git.frontend.RepositoryEntity
import fleet.git.frontend.worktree

// Runs "git diff" in the repository's worktree and returns its output as one string
internal class FleetGitDiffProviderUncommitedChangesClosure2x1(private val repo: RepositoryEntity) : suspend (GitBinary) -> String {
  override suspend fun invoke(git: GitBinary): String {
    // An empty list means no extra arguments, so this shows only unstaged worktree changes; output
    // lines are rejoined with newlines, dropping any trailing newline.
    return git.exec("diff", emptyList(), repo.worktree).outputLines().joinToString(separator = "\n")
  }
}
