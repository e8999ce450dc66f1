/*
 * Settles a finished batch in a database change. It confirms the batch with the index modification
 * time when git exited with code zero and fails it otherwise. In both cases it then clears each
 * command's lock.
 */
package fleet.git.frontend

import com.jetbrains.rhizomedb.ChangeScope
import fleet.git.common.GitOutput
import java.util.concurrent.atomic.AtomicReference

internal class GitQueueExecuteBatchJobClosure1x4(
  private val output: AtomicReference<GitOutput?>,
  private val batch: List<GitCommand>,
  private val indexMTime: Long,
  private val executor: RepositoryCommandsExecutor,
) : (ChangeScope) -> Unit {
  override fun invoke(scope: ChangeScope) {
    val finalOutput = output.get()
    // A null output counts as a failure, the same as a nonzero exit code.
    if (finalOutput != null && finalOutput.exitCode == 0) {
      scope.confirmRequest(batch, indexMTime)
    }
    else {
      scope.failRequest(batch)
    }
    for (cmd in batch) {
      // The value returned by removing the command id from executor.locks is written to locksAttr,
      // whether the batch succeeded or failed.
      scope.set(executor, RepositoryCommandsExecutor.locksAttr, executor.locks.remove(cmd.id))
    }
  }
}
