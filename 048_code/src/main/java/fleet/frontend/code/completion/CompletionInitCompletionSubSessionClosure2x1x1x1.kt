package fleet.frontend.code.completion

import kotlinx.coroutines.CoroutineScope

internal class CompletionInitCompletionSubSessionClosure2x1x1x1(
  private val completionFlowWrapper: WrappedCompletionFlow
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    completionFlowWrapper.cleanup()
  }
}
