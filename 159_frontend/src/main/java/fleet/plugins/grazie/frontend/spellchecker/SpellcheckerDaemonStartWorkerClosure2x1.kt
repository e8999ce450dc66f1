package fleet.plugins.grazie.frontend.spellchecker

import fleet.util.UID
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelAndJoin

// Drops the document's worker and stops its task once the worker becomes inactive
internal class SpellcheckerDaemonStartWorkerClosure2x1(
  private val service: SpellcheckerDaemon,
  private val job: Job,
  private val documentId: UID
) : suspend (Boolean) -> Unit {
  override suspend fun invoke(isActive: Boolean) {
    if (!isActive) {
      // Removal is under the map's lock because other callers touch the workers map too.
      synchronized(service.workers) {
        service.workers.remove(documentId)
      }
      // The worker is removed first, so a new worker for this document can register while the old
      // job is still finishing.
      job.cancelAndJoin()
    }
  }
}
