/*
 * Suspend callback that ends a completion session by passing the wrapped flow's session id to the
 * service's cleanup; the scope argument goes unused.
 */
package fleet.frontend.code.completion

import fleet.protocol.code.completion.CompletionApi
import kotlinx.coroutines.CoroutineScope

internal class DuoServiceWrappedCompletionFlowCleanupClosure2x1(
  private val service: CompletionApi,
  private val wrapper: SingleServiceWrappedCompletionFlow,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    service.cleanup(wrapper.initialized.sessionId)
  }
}
