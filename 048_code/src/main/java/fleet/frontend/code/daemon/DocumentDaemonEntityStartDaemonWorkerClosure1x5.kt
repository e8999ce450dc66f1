/*
 * Coroutine body that calls the imported subscribeForFrontendMarkup and does nothing with the
 * scope it receives.
 */
package fleet.frontend.code.daemon

import fleet.frontend.code.subscribeForFrontendMarkup
import kotlinx.coroutines.CoroutineScope

internal class DocumentDaemonEntityStartDaemonWorkerClosure1x5 : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    subscribeForFrontendMarkup()
  }
}
