/*
 * Coroutine body that ignores its scope and only calls subscribeForDaemonServices.
 */
package fleet.frontend.code.daemon

import kotlinx.coroutines.CoroutineScope

internal class DocumentDaemonEntityStartDaemonWorkerClosure1x2 : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    subscribeForDaemonServices()
  }
}
