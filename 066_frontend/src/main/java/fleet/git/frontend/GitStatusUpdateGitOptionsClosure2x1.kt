/*
 * Writes each collected git config option, either to the repository config or globally, and shows
 * each command as the progress title. If core.untrackedcache is among the options,
 * testUntrackedCache runs first. Each config call is checked, and a non-zero exit throws and skips
 * the remaining writes. HashMap iteration order is unspecified, so the writes follow no fixed
 * order.
 */
package fleet.git.frontend

import fleet.api.BackendProgressId
import fleet.git.common.GitBinary
import fleet.git.common.GitCancellationToken

internal class GitStatusUpdateGitOptionsClosure2x1(
  private val optionsToUpdate: HashMap<String, String>,
  private val repository: RepositoryEntity,
  private val progressId: BackendProgressId,
  private val cancellationToken: GitCancellationToken,
  private val globally: Boolean,
) : suspend (GitBinary) -> Unit {
  override suspend fun invoke(git: GitBinary) {
    if (optionsToUpdate.contains("core.untrackedcache")) {
      testUntrackedCache(git, repository, progressId, cancellationToken)
    }

    val additionalArgs = if (globally) listOf("--global") else emptyList()

    for ((option, value) in optionsToUpdate.entries) {
      // With globally set this becomes "--global <option> <value>"; otherwise it writes to the
      // repository config. Either way it replaces the option's value.
      val args = additionalArgs + listOf(option, value)
      repository.executor.updateProgress(progressId) { progress ->
        progress.copy(title = "git config ${args.joinToString(" ")}")
      }
      val output = git.exec("config", args, repository.worktree, cancellationToken)
      output.throwIfNonZero()
    }
  }
}
