/*
 * Wraps one completion service factory as a suspend function that builds its single-service
 * completion flow. It forwards the captured scope, options factory and cleanup trigger to
 * `SingleServiceWrappedCompletionFlow.create`.
 */
package fleet.frontend.code.completion

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.ReceiveChannel

/**
 * Creates the single-service wrapper for one completion service.
 */
internal class DuoServiceWrappedCompletionFlowCompanionCreateResultServicesToWrappersClosure1x1x1(
  private val particularService: CompletionApiDeferredFactory,
  private val coroutineScope: CoroutineScope,
  private val completionOptionsFactory: CompletionOptionsFactory,
  private val cleanupTrigger: ReceiveChannel<Unit>,
) : suspend (CoroutineScope) -> SingleServiceWrappedCompletionFlow? {
  /**
   * The `scope` argument is not used; the captured `coroutineScope` is passed instead, and a null
   * from `create` is returned as is.
   */
  override suspend fun invoke(scope: CoroutineScope): SingleServiceWrappedCompletionFlow? = SingleServiceWrappedCompletionFlow
    .create(
      particularService,
      coroutineScope,
      completionOptionsFactory = completionOptionsFactory,
      cleanupTrigger = cleanupTrigger,
    )
}
