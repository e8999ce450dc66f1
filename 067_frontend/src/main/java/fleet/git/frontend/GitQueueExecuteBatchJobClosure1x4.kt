/*
 * Runs in a database change scope after a batch of git commands has run, confirming or failing the
 * batch's requests by the shared output and then releasing each command's lock.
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
) : Function1<ChangeScope, Unit> {
  override fun invoke(scope: ChangeScope) {
    // A null output counts as failure, so the batch is failed.
    if (output.get()?.exitCode == 0) {
      confirmRequest(scope, batch, indexMTime)
    }
    else {
      failRequest(scope, batch)
    }
    for (r in batch) {
      executor.locks = executor.locks.remove(r.id)
    }
  }
}
