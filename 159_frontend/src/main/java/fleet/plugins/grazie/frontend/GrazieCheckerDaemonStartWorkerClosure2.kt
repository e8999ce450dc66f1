package fleet.plugins.grazie.frontend

import fleet.protocol.code.daemon.DaemonStatus
import fleet.util.UID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.dropWhile
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.takeWhile

/**
 * Watches the worker's subscriber count and stops the worker once the last subscriber is gone.
 */
internal class GrazieCheckerDaemonStartWorkerClosure2(
  private val worker: MutableSharedFlow<DaemonStatus>,
  private val daemon: GrazieCheckerDaemon,
  private val task: Job,
  private val documentId: UID,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    worker.subscriptionCount
      .dropWhile { it == 0 }
      .map { it > 0 }
      .distinctUntilChanged()
      .onEach(daemon.subscriptionHandler(task, documentId))
      .takeWhile { it }
      .collect()
  }
}
