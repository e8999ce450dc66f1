/*
 * Runs a push through execGit, forwarding each output line to its collector, and wraps the whole
 * run in withNotification with the push success and failure messages.
 */
package fleet.git.frontend

import fleet.api.BackendProgressId
import fleet.api.ProcessCommand
import fleet.authentication.AuthHelper
import fleet.git.common.GitBinary
import fleet.git.common.GitOutput

import kotlinx.coroutines.channels.Channel

/**
 * Takes the executor before git, unlike the commit and pull closures in this package.
 */
internal class GitQueueExecuteGitCommandsClosure7x1(
    private val executor: RepositoryCommandsExecutor,
    private val git: GitBinary,
    private val cmd: GitCommand.Push,
) : suspend (BackendProgressId, Channel<ProcessCommand>) -> GitOutput {
    override suspend fun invoke(progressId: BackendProgressId, control: Channel<ProcessCommand>): GitOutput =
        withNotification("Pushed successfully", "Failed to push") {
            execGit(executor, progressId) { collector ->
                push(git, executor.repository, cmd.options, control, AuthHelper()) { line ->
                    collector(line)
                }
            }
        }
}
