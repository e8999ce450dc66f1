/*
 * Creates one merged completion flow from several completion services. Each service's wrapper is
 * built concurrently by an async job in coroutineScope, all jobs are awaited, and services whose
 * wrapper came back null are dropped. The remaining wrappers go to mergeSingleServiceWrappers,
 * whose initialized metadata and rest items feed the returned flow with the start timestamp and an
 * api-to-wrapper list. With no wrapper left, the result is null.
 */
package fleet.frontend.code.completion

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.channels.ReceiveChannel

internal class DuoServiceWrappedCompletionFlowCompanionCreateResultClosure(
  private val foundCompletionServices: List<CompletionApiDeferredFactory>,
  private val coroutineScope: CoroutineScope,
  private val completionOptionsFactory: CompletionOptionsFactory,
  private val cleanupTrigger: ReceiveChannel<Unit>,
) : suspend (CoroutineScope) -> DuoServiceWrappedCompletionFlow? {

  override suspend fun invoke(scope: CoroutineScope): DuoServiceWrappedCompletionFlow? {

    if (CompletionSessionEntity.logger.isDebugEnabled) {
      CompletionSessionEntity.logger.debug("DuoServiceWrappedCompletionFlow: beginning init, creating SingleWrappers")
    }

    // Taken before any wrapper job starts, so it covers the whole concurrent initialization.
    val startCompletionTimeStamp = System.currentTimeMillis()

    // associateWith and the later map steps keep insertion order, so surviving wrappers stay in
    // the order of foundCompletionServices; awaiting one by one still lets all jobs run in
    // parallel.
    val servicesToWrappers =
      foundCompletionServices.associateWith {
        coroutineScope.async(
          block = DuoServiceWrappedCompletionFlowCompanionCreateResultServicesToWrappersClosure1x1x1(
            it,
            coroutineScope,
            completionOptionsFactory,
            cleanupTrigger
          )
        )
      }
        .mapValues { it.value.await() } // some of the provided services may fail to initialize and yield null
        .filterValues { it != null }
        .mapValues { it.value!! } // non-null assertion, fine because of the filtering above

    if (CompletionSessionEntity.logger.isDebugEnabled) {
      CompletionSessionEntity.logger.debug("DuoServiceWrappedCompletionFlow: created SingleWrappers, move on to merge")
    }

    // Two services that both yield null end here, so the merge is never given an empty list.
    if (servicesToWrappers.isEmpty()) {
      if (CompletionSessionEntity.logger.isDebugEnabled) {
        CompletionSessionEntity.logger.debug("DuoServiceWrappedCompletionFlow: no SingleWrappers initialized, returning null")
      }
      return null
    }

    val mergedBoundFlow = DuoServiceWrappedCompletionFlow.mergeSingleServiceWrappers(servicesToWrappers.values.toList(), coroutineScope)

    if (CompletionSessionEntity.logger.isDebugEnabled) {
      CompletionSessionEntity.logger.debug("DuoServiceWrappedCompletionFlow: successfully merged the flow")
    }

    // smartCompletion comes from a fresh createOptions() call made at this point.
    return DuoServiceWrappedCompletionFlow(
      mergedBoundFlow.initialized,
      completionOptionsFactory.createOptions().smartCompletion,
      mergedBoundFlow.restItems,
      startCompletionTimeStamp,
      servicesToWrappers.map {
        it.key.api to it.value
      }
    )
  }
}
