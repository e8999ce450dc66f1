/*
 * Runs the pull step of a sync: git pull gets the repository, the sync's user, the remote of the
 * current head, the pull options, the cancellation token and the auth helper.
 */
package fleet.git.frontend

import fleet.api.BackendProgressId
import fleet.authentication.AuthHelper
import fleet.git.common.GitBinary
import fleet.git.common.GitCancellationToken
import fleet.git.common.GitOutput

/**
 * The head's remote is read on every call; when the head is not a GitBranchEntity, the safe cast
 * gives null, so pull gets no remote.
 */
internal class GitQueueExecuteGitCommandsResultClosure8x1x1(val executor: RepositoryCommandsExecutor,
                                                            val progressId: BackendProgressId,
                                                            val git: GitBinary,
                                                            val cmd: GitCommand.Sync,
                                                            val cancellationToken: GitCancellationToken,
                                                            val authHelper: AuthHelper) : suspend () -> GitOutput {
  /**
   * Pull half of a sync, run through execGit so output streams to the progress collector.
   */
  override suspend operator fun invoke(): GitOutput =
    execGit(executor, progressId) { collector ->
      git.pull(executor.repository,
               cmd.user,
               (executor.repository.head as? GitBranchEntity)?.remote,
               cmd.pullOptions,
               cancellationToken,
               authHelper,
               collector = collector)
    }
}
