/*
 * Runs a sync as a backend command: one AuthHelper serves the pull and an optional push, each
 * wrapped in error notification and progress reporting, and a kernel change follows only when the
 * last step exits with code 0.
 */
package fleet.git.frontend

import fleet.api.BackendProgressId
import fleet.api.ProcessCommand
import fleet.authentication.AuthHelper
import fleet.git.common.GitBinary
import fleet.git.common.GitOutput
import fleet.kernel.change
import kotlinx.coroutines.channels.Channel
import java.util.concurrent.atomic.AtomicReference

// Pulls, then pushes when push options are given, and refreshes the repository state on success.
internal class GitQueueExecuteGitCommandsClosure8x1(
  private val git: GitBinary,
  private val executor: RepositoryCommandsExecutor,
  private val cmd: GitCommand.Sync,
) : suspend (BackendProgressId, Channel<ProcessCommand>) -> GitOutput {
  override suspend fun invoke(progressId: BackendProgressId, control: Channel<ProcessCommand>): GitOutput {
    // Create a new auth helper
    val authHelper = AuthHelper()
    // Taken before pulling so the change can compare it with the value after the pull.
    val hashBefore = mergeBase(git, executor.repository, control)
    val hashAfter = AtomicReference<String?>()
    val pullOrPushOutputs = AtomicReference<GitOutput?>()
    pullOrPushOutputs.set(withErrorNotification {
      execGit(executor, progressId) { collector ->
        git.pull(executor.repository, cmd.user,
                 (executor.repository.head as? GitBranchEntity)?.remote,
                 cmd.pullOptions, control, authHelper, collector = collector)
      }
    })
    if (pullOrPushOutputs.get()!!.exitCode == 0) {
      // Recorded right after the pull, so a later push does not alter it; it stays null when the
      // pull fails.
      hashAfter.set(mergeBase(git, executor.repository, control))
      if (cmd.pushOptions != null) {
        updateProgress(executor, progressId, GitQueueExecuteGitCommandsClosure8x1x1)
        // Overwrites the pull output, so the later check and the return value see the push result.
        pullOrPushOutputs.set(withErrorNotification {
          execGit(executor, progressId) { collector ->
            git.push(executor.repository, cmd.pushOptions, control, authHelper, collector = collector)
          }
        })
      }
    }
    // Tests the push output if a push ran, otherwise the pull output.
    if (pullOrPushOutputs.get()!!.exitCode == 0) {
      change(GitQueueExecuteGitCommandsClosure8x1x3(hashBefore, hashAfter, executor, pullOrPushOutputs))
    }
    return pullOrPushOutputs.get()!!
  }
}
