/*
 * Worker body that runs publishDaemonSettings when invoked with a coroutine scope.
 */
package fleet.frontend.code.daemon

import kotlinx.coroutines.CoroutineScope

internal class DocumentDaemonEntityStartDaemonWorkerClosure1x1 : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    publishDaemonSettings()
  }
}
