/*
 * Watches how many collectors a document worker's status flow has and hands each change to the
 * daemon together with the worker job and document id.
 */
package fleet.plugins.grazie.frontend.spellchecker

import fleet.protocol.code.daemon.DaemonStatus
import fleet.util.UID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.dropWhile
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.takeWhile

internal class SpellcheckerDaemonStartWorkerClosure2(
  private val worker: MutableSharedFlow<DaemonStatus>,
  private val daemon: SpellcheckerDaemon,
  private val task: Job,
  private val documentId: UID,
) : suspend (CoroutineScope) -> Unit {

  // Follows the worker's subscriber count and forwards each distinct change to the daemon
  override suspend fun invoke(scope: CoroutineScope) {
    // dropWhile skips leading subscriber counts that match its predicate, then repeats are
    // filtered out.
    val subscriptions = SpellcheckerDaemonStartWorkerInvokeSuspendInlinedMapClosure2x1(
      worker
        .subscriptionCount
        .dropWhile(SpellcheckerDaemonStartWorkerSubscriptionsClosure2x1())
    )
      .distinctUntilChanged()
    // collect() has no action of its own and only drives onEach; the coroutine ends once the
    // takeWhile predicate fails.
    subscriptions
      .onEach(SpellcheckerDaemonStartWorkerClosure2x1(daemon, task, documentId))
      .takeWhile(SpellcheckerDaemonStartWorkerClosure2x2())
      .collect()
  }
}
