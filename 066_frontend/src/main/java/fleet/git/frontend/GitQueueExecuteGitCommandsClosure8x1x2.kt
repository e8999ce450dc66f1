/*
 * Runs the push step of a sync as a suspend function with no arguments: execGit ties the step to
 * the progress id and hands in a collector, and git push gets the repository, the sync's push
 * options, the cancellation token and the auth helper.
 */
package fleet.git.frontend

import fleet.api.BackendProgressId
import fleet.authentication.AuthHelper
import fleet.git.common.GitBinary
import fleet.git.common.GitCancellationToken
import fleet.git.common.GitOutput

/**
 * All arguments are fixed at construction, so each call repeats the same push request.
 */
internal class GitQueueExecuteGitCommandsClosure8x1x2(val executor: RepositoryCommandsExecutor,
                                                      val progressId: BackendProgressId,
                                                      val git: GitBinary,
                                                      val cmd: GitCommand.Sync,
                                                      val cancellationToken: GitCancellationToken,
                                                      val authHelper: AuthHelper) : suspend () -> GitOutput {
  /**
   * Pushes with the sync command's push options, which the caller has checked are set.
   */
  override suspend operator fun invoke(): GitOutput =
    execGit(executor, progressId) { collector ->
      git.push(executor.repository,
               cmd.pushOptions!!,
               cancellationToken,
               authHelper,
               collector = collector)
    }
}
