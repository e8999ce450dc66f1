/*
 * Runs a pull as a suspend function and reports the result as a notification. It reads the merge
 * base before and after running the pull through execGit, then, inside a change block, either
 * builds post-update actions from the two hashes or shows an error, and returns the pull output in
 * both cases.
 */
package fleet.git.frontend

import fleet.api.BackendProgressId
import fleet.api.isSuccess
import fleet.authentication.AuthHelper
import fleet.git.common.GitBinary
import fleet.git.common.GitCancellationToken
import fleet.git.common.GitOutput
import fleet.kernel.change

internal class GitQueueExecuteGitCommandsClosure6x1(
    private val git: GitBinary,
    private val executor: RepositoryCommandsExecutor,
    private val cmd: GitCommand.Pull,
) : suspend (BackendProgressId, GitCancellationToken) -> GitOutput {
  override suspend fun invoke(
      progressId: BackendProgressId,
      cancellationToken: GitCancellationToken,
  ): GitOutput {
    // If this is null, the later lookup is skipped and the post-update actions receive null for
    // both hashes.
    val before = git.mergeBase(executor.repository, cancellationToken)

    val output =
        execGit(executor, progressId) { collector ->
          git.pull(
              repository = executor.repository,
              user = cmd.user,
              branch = (executor.repository.head as? GitBranchEntity)?.remote,
              options = cmd.options,
              cancellationToken = cancellationToken,
              helper = AuthHelper(),
              collector = collector)
        }

    // The hash after the pull is only looked up when the one before it is known
    val after =
        before?.let {
          git.mergeBase(executor.repository, cancellationToken)
        }

    change {
      // Only the exit status picks the notification; the output is returned to the caller
      // whichever branch runs.
      when (output.exitStatus.isSuccess()) {
        true -> {
          val actions =
              getGitPostUpdateActions(
                  hashBefore = before,
                  hashAfter = after,
                  repo = executor.repository,
              )

          createGitNotification(
              message = "Pulled successfully",
              output = output,
              successAction = actions?.firstOrNull(),
          )
        }
        false -> {
          createGitErrorNotification(
              message = "Failed to pull",
              output = output,
              isUserVisibleError = true,
          )
        }
      }
    }

    return output
  }
}
