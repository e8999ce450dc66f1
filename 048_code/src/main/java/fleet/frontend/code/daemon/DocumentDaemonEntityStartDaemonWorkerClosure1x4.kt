/*
 * Coroutine body that only calls subscribeForProblemUnderCaret when invoked.
 */
package fleet.frontend.code.daemon

import kotlinx.coroutines.CoroutineScope

internal class DocumentDaemonEntityStartDaemonWorkerClosure1x4 : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    subscribeForProblemUnderCaret()
  }
}
