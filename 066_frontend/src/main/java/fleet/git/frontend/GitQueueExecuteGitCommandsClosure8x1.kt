/*
 * Runs a sync as up to two guarded git steps, recording the merge-base before and after, then
 * applies a change with both hashes when the final result succeeds. The first step's result
 * decides whether the after-hash is taken and whether the push step runs. The returned output is
 * whichever step ran last.
 */
package fleet.git.frontend

import fleet.api.BackendProgressId
import fleet.authentication.AuthHelper
import fleet.git.common.GitBinary
import fleet.git.common.GitCancellationToken
import fleet.git.common.GitOutput
import fleet.kernel.change
import java.util.concurrent.atomic.AtomicReference

class GitQueueExecuteGitCommandsClosure8x1(val git: GitBinary, val executor: RepositoryCommandsExecutor, val cmd: GitCommand.Sync) : suspend (BackendProgressId, GitCancellationToken) -> GitOutput {
  override suspend operator fun invoke(progressId: BackendProgressId, cancellationToken: GitCancellationToken): GitOutput {
    val authHelper = AuthHelper()
    // Captured before any step runs, so the change block can compare it with the post-step value.
    val hashBefore = git.mergeBase(executor.repository, cancellationToken)
    val hashAfter = AtomicReference<String?>(null)
    val result = AtomicReference<GitOutput?>(null)
    result.set(withErrorNotification(GitQueueExecuteGitCommandsResultClosure8x1x1(executor, progressId, git, cmd, cancellationToken, authHelper)))
    // The push step only runs after a successful pull
    if(result.get()!!.exitCode == 0) {
      // Set only after the first step succeeds; if the push step then fails, the change is skipped
      // and this value goes unused.
      hashAfter.set(git.mergeBase(executor.repository, cancellationToken))
      if(cmd.pushOptions != null) {
        executor.updateProgress(progressId, GitQueueExecuteGitCommandsClosure8x1x1)
        result.set(withErrorNotification(GitQueueExecuteGitCommandsClosure8x1x2(executor, progressId, git, cmd, cancellationToken, authHelper)))
      }
    }
    // This reads the latest result. Whenever it passes, the first step also succeeded, so
    // hashAfter is non-null here.
    if(result.get()!!.exitCode == 0) {
      change(GitQueueExecuteGitCommandsClosure8x1x3(hashBefore, hashAfter, executor, result))
    }
    return result.get()!!
  }

}
