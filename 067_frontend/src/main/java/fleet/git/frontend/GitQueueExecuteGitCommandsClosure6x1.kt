/*
 * Runs a pull for the repository and records the merge-base before and after it, then posts an
 * error or success notification chosen by the exit code.
 */
package fleet.git.frontend

import fleet.api.BackendProgressId
import fleet.api.ProcessCommand
import fleet.api.getExitCode
import fleet.authentication.AuthHelper
import fleet.git.common.GitBinary
import fleet.git.common.GitOutput
import fleet.kernel.change

import kotlinx.coroutines.channels.Channel

internal class GitQueueExecuteGitCommandsClosure6x1(
    private val git: GitBinary,
    private val executor: RepositoryCommandsExecutor,
    private val cmd: GitCommand.Pull,
) : suspend (BackendProgressId, Channel<ProcessCommand>) -> GitOutput {
    override suspend fun invoke(progressId: BackendProgressId, control: Channel<ProcessCommand>): GitOutput {
        // Merge-base before and after the pull decides which post-update actions to offer
        val hashBefore = mergeBase(git, executor.repository, control)
        val output = execGit(executor, progressId) { collector ->
            val pullFrom = (executor.repository.head as? GitBranchEntity)?.remote
            // Each output line from pull is forwarded to execGit's collector.
            pull(git, executor.repository, cmd.user, pullFrom, cmd.options, control, AuthHelper()) { line ->
                collector(line)
            }
        }
        // When no merge-base was found before the pull, the second lookup is skipped and both
        // hashes stay null.
        val hashAfter = if (hashBefore == null) null else mergeBase(git, executor.repository, control)
        change {
            if (output.exitStatus.getExitCode() != 0) {
                createGitErrorNotification("Failed to pull", output, true)
            } else {
                // Only the first offered action is attached to the notification; a null or empty
                // list gives no action.
                val postUpdateAction = getGitPostUpdateActions(hashBefore, hashAfter, executor.repository)?.firstOrNull()
                createGitNotification("Pulled successfully", output, postUpdateAction)
            }
        }
        // The output is returned whichever notification was created.
        return output
    }
}
