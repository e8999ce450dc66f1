/*
 * Presents two completion services as one completion session. `create` requires exactly two
 * service factories and awaits a closure launched in the given scope to build the session.
 * `mergeSingleServiceWrappers` chooses a leading init with `pickSuitableInit`. It then merges both
 * item channels into one hot channel, raising the major priority of items routed through the
 * altered path of `collectWrapper`. After the session exists, inserts are offered to every service
 * at once, a prefix change goes only to the service whose init matches the session's init, and
 * cleanup runs for each pair in list order.
 */
package fleet.frontend.code.completion

import fleet.api.FileDescriptor
import fleet.api.SourcePosition
import fleet.protocol.code.completion.CompletionApi
import fleet.protocol.code.completion.CompletionEvent
import fleet.protocol.code.completion.CompletionItem
import fleet.protocol.code.completion.CompletionMetadata
import fleet.protocol.code.completion.InsertionOffsets
import fleet.protocol.code.completion.InsertionResult
import fleet.protocol.code.completion.NewPrefixResponse
import fleet.rpc.client.durable
import fleet.rpc.core.retry
import fleet.util.UID
import fleet.util.async.consumeToChannelIn
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.buffer
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.flatMapMerge

/**
 * Completion flow backed by two completion services whose results are merged under one session.
 */
internal class DuoServiceWrappedCompletionFlow(
  override val initialized: CompletionMetadata.Initialized,

  override val smart: Boolean,
  override val itemsHotChannel: ReceiveChannel<CompletionEvent>,
  override val startCompletionTimeStamp: Long,
  private val servicesAndInits: List<Pair<CompletionApi, SingleServiceWrappedCompletionFlow>>,
) : WrappedCompletionFlow {

  override suspend fun handleInsert(elementId: UID, fileDescriptor: FileDescriptor, mainCaretOffset: InsertionOffsets, auxiliaryCaretOffsets: List<InsertionOffsets>, completionChar: Char): InsertionResult? {
    // `flatMapMerge` runs the insert closure for every service and wrapper pair concurrently.
    // `filterNotNull` drops services that returned null, and `firstOrNull` yields the earliest
    // non-null result, or null when no service handled the insert.
    return servicesAndInits.asFlow().flatMapMerge(
      transform = DuoServiceWrappedCompletionFlowHandleInsertClosure2(elementId, fileDescriptor, mainCaretOffset, auxiliaryCaretOffsets, completionChar)
    ).filterNotNull().firstOrNull()
  }

  /**
   * Queries the completion service that gave the items in the initial query for new prefix data query.
   */
  override suspend fun handleNewPrefix(newCaretPosition: SourcePosition, newPrefix: String): NewPrefixResponse {
    // If the session's init does not support dynamic prefix change, no service is contacted.
    return if (initialized.supportsDynamicPrefixChange) {
      // Matching uses equality of `Initialized` values, so `first` throws `NoSuchElementException`
      // unless one wrapper's init equals the session's init.
      val (initService, singleWrapper) = servicesAndInits.first { (_, singleWrapper) ->
        singleWrapper.initialized == initialized
      }

      // Only the selected service is queried, inside `retry`.
      retry(DuoServiceWrappedCompletionFlowHandleNewPrefixClosure3(initService, singleWrapper, newCaretPosition, newPrefix))
    }
    else {
      NewPrefixResponse.Ignore
    }
  }

  override suspend fun cleanup() {
    servicesAndInits
      .forEach {
        // Each `durable` call is made in turn, so the second pair's cleanup starts only after the
        // first returns.
        durable(DuoServiceWrappedCompletionFlowCleanupClosure2x1(it.first, it.second))
      }
  }

  companion object {
    /**
     * Try to complete using all [CompletionApi] found, and try to merge them under one menu
     */
    suspend fun create(
      foundCompletionServices: List<CompletionApiDeferredFactory>,
      coroutineScope: CoroutineScope,
      completionOptionsFactory: CompletionOptionsFactory,
      cleanupTrigger: ReceiveChannel<Unit>,
    ): DuoServiceWrappedCompletionFlow? {
      // Precondition: exactly two factories, or an `IllegalArgumentException` is thrown before any
      // work starts.
      require(foundCompletionServices.size == 2)

      // Awaited immediately, so the caller suspends until the closure finishes; a null result is
      // returned as is.
      val result = coroutineScope.async(
        block = DuoServiceWrappedCompletionFlowCompanionCreateResultClosure(foundCompletionServices, coroutineScope, completionOptionsFactory, cleanupTrigger)
      ).await()
      return result
    }

    /**
     * @return If only one wrapper is present in the [singleWrappers] list - simply returns the first
     * element. If 2 are present - they get merged into one, see [collectWrapper]
     */
    internal fun mergeSingleServiceWrappers(singleWrappers: List<SingleServiceWrappedCompletionFlow>, coroutineScope: CoroutineScope): BoundFlow {
      require(singleWrappers.isNotEmpty())

      // One wrapper is passed through unchanged. Two are merged under the init chosen by
      // `pickSuitableInit`, and any other count throws.
      return when (singleWrappers.size) {
        1 -> singleWrappers.single().let { BoundFlow(it.initialized, it.itemsHotChannel) }
        2 -> {
          val (first, second) = singleWrappers
          with(pickSuitableInit(first.initialized, second.initialized)) {
            // The merged flow is consumed into a channel within `coroutineScope`, so it lives only
            // as long as that scope.
            BoundFlow(this, mergeItemsFlowsByLeader(first, second, this).consumeToChannelIn(coroutineScope = coroutineScope))
          }
        }
        else -> throw IllegalArgumentException("Got more than 2 SingleServiceWrappedCompletionFlow, something has gone very wrong")
      }
    }

    /**
     * An IJ init is always preferred. Otherwise the lower replacement offset wins, for example 3
     * over 5. On equal offsets, `false` sorts before `true`, so the init with `allowToRestart`
     * false wins.
     */
    private fun pickSuitableInit(first: CompletionMetadata.Initialized, second: CompletionMetadata.Initialized): CompletionMetadata.Initialized {
      return when {
        (first.isIjCompletion() && second.isIjCompletion()) -> {
          CompletionSessionEntity.logger.warn { "DuoServiceWrappedCompletionFlow: both inits belong to IJ, picking one, but behaviour may be undefined" }
          first
        }
        first.isIjCompletion() -> first
        second.isIjCompletion() -> second
        else -> {
          // smallest replacement offset wins, then the one that doesn't allow restart
          listOf(first, second).sortedWith(compareBy({ it.replacementOffset.offset }, { it.allowToRestart })).first()
        }
      }
    }

    /**
     * Adds major prio if item belongs to a different wrapper.
     */
    private fun mergeItemsFlowsByLeader(f: SingleServiceWrappedCompletionFlow, s: SingleServiceWrappedCompletionFlow, leader: CompletionMetadata.Initialized): Flow<CompletionEvent> = channelFlow(
      DuoServiceWrappedCompletionFlowCompanionMergeItemsFlowsByLeaderClosure(f, leader, s)
    ).buffer(1000)

    /**
     * Drains the channel until it closes. In altered mode, non-item events are dropped and items
     * get bumped priority; otherwise every event is forwarded unchanged.
     */
    internal suspend fun collectWrapper(itemsOfWrapper: ReceiveChannel<CompletionEvent>, altered: Boolean, sendChannel: SendChannel<CompletionEvent>) {
      for (event in itemsOfWrapper) {
        if (altered) {
          if (event !is CompletionItem) {
            continue
          }

          sendChannel.send(event.bumpMajorPriority())
        }
        else {
          sendChannel.send(event)
        }
      }
    }

    private fun CompletionItem.bumpMajorPriority(): CompletionItem {
      // For example, `priorityMajor` 10 becomes 1010.
      val newPrio = priorityMajor + 1000
      return when (this) {
        is CompletionItem.Basic -> copy(priorityMajor = newPrio)
        is CompletionItem.DeclarativeInsert -> copy(fallback = fallback.copy(priorityMajor = newPrio))
        is CompletionItem.Snippet -> copy(priorityMajor = newPrio)
      }
    }

    /**
     * IJ detection relies on an exact match of the contributor name.
     */
    private fun CompletionMetadata.Initialized.isIjCompletion(): Boolean = contributorName == "Contributor_IJ"
  }

  /**
   * These three properties explicitly reuse the interface defaults rather than the stored init.
   */
  override val preselectFirstItem: Boolean
    get() = super<WrappedCompletionFlow>.preselectFirstItem
  override val allowRestartWhileNoPopupShown: Boolean
    get() = super<WrappedCompletionFlow>.allowRestartWhileNoPopupShown
  override val supportsDynamicPrefixChange: Boolean
    get() = super<WrappedCompletionFlow>.supportsDynamicPrefixChange
}
