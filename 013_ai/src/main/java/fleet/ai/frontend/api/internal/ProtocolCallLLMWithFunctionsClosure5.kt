/*
 * Handles a stream failure: an unauthorized HTTP status opens the auth error dialog if needed and
 * ends there, because the Boolean result is ignored; any other cause is rethrown unchanged.
 */
package fleet.ai.frontend.api.internal

import ai.grazie.model.cloud.exceptions.HTTPStatusException
import fleet.ai.frontend.auth.showAiAuthErrorDialogIfNeeded
import kotlinx.coroutines.flow.FlowCollector

internal class ProtocolCallLLMWithFunctionsClosure5 : suspend (FlowCollector<AiStreamEvent>, Throwable) -> Unit {
  override suspend fun invoke(collector: FlowCollector<AiStreamEvent>, cause: Throwable) {
    when (cause) {
      is HTTPStatusException.Unauthorized -> showAiAuthErrorDialogIfNeeded()
      else -> throw cause
    }
  }
}
