/*
 * Adapts a commit command to the queue's function type, which takes a progress id and a
 * process-command channel and returns git output, and delegates the work to
 * GitQueueExecuteGitCommandsClosure5x1x1.
 */
package fleet.git.frontend

import fleet.api.BackendProgressId
import fleet.api.ProcessCommand
import fleet.git.common.GitBinary
import fleet.git.common.GitOutput

import kotlinx.coroutines.channels.Channel

internal class GitQueueExecuteGitCommandsClosure5x1(
    private val git: GitBinary,
    private val executor: RepositoryCommandsExecutor,
    private val cmd: GitCommand.Commit,
) : suspend (BackendProgressId, Channel<ProcessCommand>) -> GitOutput {
    override suspend fun invoke(progressId: BackendProgressId, control: Channel<ProcessCommand>): GitOutput =
        withNotification("Commit successful", "Failed to commit") {
            // Each call builds a fresh inner closure from the stored fields and the control
            // channel, and invokes it at once inside withNotification.
            GitQueueExecuteGitCommandsClosure5x1x1(git, executor, cmd, control)()
        }
}
