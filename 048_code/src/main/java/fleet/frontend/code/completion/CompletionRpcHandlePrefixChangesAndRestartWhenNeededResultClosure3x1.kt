/*
 * Coroutine body that forwards a new prefix at a source position to the wrapped completion flow
 * and returns that flow's response.
 */
package fleet.frontend.code.completion

import fleet.api.SourcePosition
import fleet.protocol.code.completion.NewPrefixResponse
import fleet.rpc.core.AssumptionsViolatedException
import kotlinx.coroutines.CoroutineScope

internal class CompletionRpcHandlePrefixChangesAndRestartWhenNeededResultClosure3x1(
  private val completionMerger: WrappedCompletionFlow,
  private val sourcePosition: SourcePosition,
  private val prefix: String,
) : suspend (CoroutineScope) -> NewPrefixResponse {
  override suspend fun invoke(scope: CoroutineScope): NewPrefixResponse =
    try {
      completionMerger.handleNewPrefix(sourcePosition, prefix)
    }
    catch (e: AssumptionsViolatedException) {
      NewPrefixResponse.Ignore
    }
}
