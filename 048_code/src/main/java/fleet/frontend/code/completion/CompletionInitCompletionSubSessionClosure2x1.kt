/*
 * Coroutine body that ignores its scope and runs a durable block, which passes a nested closure
 * over the same wrapped completion flow to withoutCausality.
 */
package fleet.frontend.code.completion

import fleet.rpc.client.durable
import fleet.util.withoutCausality
import kotlinx.coroutines.CoroutineScope

internal class CompletionInitCompletionSubSessionClosure2x1(
  private val completionFlowWrapper: WrappedCompletionFlow
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    durable {
      withoutCausality(CompletionInitCompletionSubSessionClosure2x1x1x1(completionFlowWrapper))
    }
  }
}
