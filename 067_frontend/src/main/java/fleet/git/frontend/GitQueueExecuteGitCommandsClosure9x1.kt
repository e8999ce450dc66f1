/*
 * Runs a git checkout of cmd.branch as a queued job, taking a progress id and a control channel
 * and producing the git output.
 */
package fleet.git.frontend

import fleet.api.BackendProgressId
import fleet.api.ProcessCommand
import fleet.git.common.GitBinary
import fleet.git.common.GitOutput
import kotlinx.coroutines.channels.Channel

internal class GitQueueExecuteGitCommandsClosure9x1(private val cmd: GitCommand.Checkout, private val executor: RepositoryCommandsExecutor, private val git: GitBinary) : suspend (BackendProgressId, Channel<ProcessCommand>) -> GitOutput {
    /**
     * Both notification strings name cmd.branch; execGit supplies the collector that checkout gets
     * with the repository, upstream and control channel.
     */
    override suspend fun invoke(progressId: BackendProgressId, control: Channel<ProcessCommand>): GitOutput = withNotification("Checked out ${cmd.branch} successfully", "Failed to check out ${cmd.branch}") { executor.execGit(progressId) { collector -> checkout(git, executor.repository, cmd.branch, cmd.upstream, control, collector) } }
}
