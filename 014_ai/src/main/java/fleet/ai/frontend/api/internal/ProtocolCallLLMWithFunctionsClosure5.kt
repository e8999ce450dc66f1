/*
 * Handles a failure in a stream of AI events and emits nothing to the collector itself.
 */
package fleet.ai.frontend.api.internal

import ai.grazie.model.cloud.exceptions.HTTPStatusException
import fleet.ai.frontend.auth.showAiAuthErrorDialogIfNeeded
import kotlinx.coroutines.flow.FlowCollector

internal class ProtocolCallLLMWithFunctionsClosure5 : suspend (FlowCollector<AiStreamEvent>, Throwable) -> Unit {
  override suspend fun invoke(collector: FlowCollector<AiStreamEvent>, cause: Throwable) {
    // Only an unauthorized response is swallowed, after the auth dialog check; any other cause is
    // rethrown to the caller.
    when (cause) {
      is HTTPStatusException.Unauthorized -> {
        showAiAuthErrorDialogIfNeeded()
      }
      else -> throw cause
    }
  }
}
