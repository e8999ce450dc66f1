/*
 * Suspend callback that reports a new prefix and caret position to the completion service for the
 * wrapped flow's session and returns the service's response as is.
 */
package fleet.frontend.code.completion

import fleet.api.SourcePosition
import fleet.protocol.code.completion.CompletionApi
import fleet.protocol.code.completion.NewPrefixResponse
import kotlinx.coroutines.CoroutineScope

internal class DuoServiceWrappedCompletionFlowHandleNewPrefixClosure3(
  private val completionService: CompletionApi,
  private val wrapper: SingleServiceWrappedCompletionFlow,
  private val newCaretPosition: SourcePosition,
  private val newPrefix: String,
) : suspend (CoroutineScope) -> NewPrefixResponse {
  /**
   * The session id is read from initialized at call time, not at construction; the scope parameter
   * is unused.
   */
  override suspend fun invoke(scope: CoroutineScope): NewPrefixResponse =
    completionService.handleNewPrefix(wrapper.initialized.sessionId, newCaretPosition, newPrefix)
}
