/*
 * When the activity flag turns false, unregisters this document's worker and cancels its job,
 * waiting for it to finish.
 */
package fleet.plugins.grazie.frontend

import fleet.util.UID

import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelAndJoin

internal class GrazieCheckerDaemonStartWorkerClosure2x1(
  private val daemon: GrazieCheckerDaemon,
  private val task: Job,
  private val documentId: UID,
) : suspend (Boolean) -> Unit {
  override suspend fun invoke(isActive: Boolean) {
    if (!isActive) {
      // Removal locks the workers map; cancelAndJoin runs after the lock since it suspends.
      synchronized(daemon.workers) {
        daemon.workers.remove(documentId)
      }
      task.cancelAndJoin()
    }
  }
}
