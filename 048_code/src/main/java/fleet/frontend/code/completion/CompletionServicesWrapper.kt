/*
 * Wraps completion sources into WrappedCompletionFlow objects: one or two remote completion
 * services, a local response, an empty placeholder, or plain APIs for tests. Remote requests get
 * their CompletionOptions from a CompletionOptionsFactory, so options are built on demand rather
 * than up front. The two internal helpers at the end do the stream work. performGetCompletionItems
 * fetches the RPC chunk stream with retry, passing along the cleanupTrigger channel.
 * flattenFlowAndBindToCoroutineScope turns chunks into a channel of single events whose first
 * event must be CompletionMetadata.Initialized.
 */
package fleet.frontend.code.completion

import fleet.common.document.SourcePosition
import fleet.common.topology.Service
import fleet.protocol.code.completion.CompletionApi
import fleet.protocol.code.completion.CompletionEvent
import fleet.protocol.code.completion.CompletionEventChunk
import fleet.protocol.code.completion.CompletionMetadata
import fleet.protocol.code.completion.CompletionOptions
import fleet.protocol.code.completion.LocalCompletionResponse
import fleet.protocol.code.toApiSourcePosition
import fleet.rpc.core.RpcFlow
import fleet.rpc.core.retry
import fleet.util.UID
import fleet.util.async.consumeToChannelIn
import fleet.util.async.receiveResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.buffer
import kotlinx.coroutines.flow.flatMapConcat
import java.util.concurrent.CancellationException
import kotlin.coroutines.coroutineContext

suspend fun produceWrappedCompletionFlow(
  foundCompletionServices: Set<Service<CompletionApi>>,
  coroutineScope: CoroutineScope,
  completionRequest: CompletionRequest,
  waitForReindexing: Boolean,
  cleanupTrigger: Channel<Unit>
): WrappedCompletionFlow? {
  // Throws CancellationException if the scope is already cancelled, before any options or wrappers
  // are built.
  coroutineScope.ensureActive()
  // An empty set would otherwise reach the else branch and produce a duo wrapper over an empty
  // list.
  require(foundCompletionServices.isNotEmpty())
  val completionOptionsFactory = object : CompletionOptionsFactory {
    override fun createOptions(): CompletionOptions {
      // The document and offset are read from completionRequest each time createOptions runs, not
      // captured once.
      return CompletionOptions(sourcePosition = SourcePosition(completionRequest.offsetAnchor.document, completionRequest.offsetAnchor.offset).toApiSourcePosition(),
                               autoPopup = completionRequest.autoPopup,
                               smartCompletion = completionRequest.smart,
                               waitForReindexing = waitForReindexing)
    }
  }
  // The set size picks the wrapper. For example, three services log a warning, and the first two
  // in set iteration order are used.
  return when (foundCompletionServices.size) {
    1 -> SingleServiceWrappedCompletionFlow.create(
      SagaCompletionApiDeferredFactory(foundCompletionServices.single()),
      coroutineScope,
      completionOptionsFactory,
      cleanupTrigger
    )

    2 -> DuoServiceWrappedCompletionFlow.create(
        foundCompletionServices.map { SagaCompletionApiDeferredFactory(it) }.toList(),
        coroutineScope,
        completionOptionsFactory,
        cleanupTrigger
    )

    else -> {
      CompletionSessionEntity.logger.warn("WrappedCompletionFlow: found more than 2 completion services, will take only 2 instead")
      DuoServiceWrappedCompletionFlow.create(
        foundCompletionServices.take(2).map { SagaCompletionApiDeferredFactory(it) },
        coroutineScope,
        completionOptionsFactory,
        cleanupTrigger
      )
    }
  }
}

fun produceWrappedCompletionFlow(localCompletionResponse: LocalCompletionResponse,
                                 coroutineScope: CoroutineScope): WrappedCompletionFlow {
  // A local response gets the fixed contributor name "Local", and its session id, replacement
  // offset and flags are copied from the response.
  val init = CompletionMetadata.Initialized(sessionId = localCompletionResponse.sessionId,
                                            replacementOffset = localCompletionResponse.replacementOffset.toApiSourcePosition(),
                                            contributorName = "Local",
                                            preselectFirstItem = localCompletionResponse.preselectFirstItem,
                                            allowToRestart = localCompletionResponse.allowToRestart)
  // Starts moving the response's items into a channel in coroutineScope, so the wrapper reads from
  // the channel rather than the original stream.
  val itemsHotChannel = localCompletionResponse.completionItems.consumeToChannelIn(coroutineScope)
  return WrappedLocalResponse(init, smart = false, itemsHotChannel = itemsHotChannel, System.currentTimeMillis())
}

/**
 * Builds a placeholder wrapper with no items and a random session id that allows no restart.
 */
fun createEmptyWrapper(position: SourcePosition): WrappedCompletionFlow {
  val closedChannel = Channel<CompletionEvent>()
  // The channel is closed at once, so a receive fails with this exception instead of suspending
  // forever.
  closedChannel.close(IllegalAccessException("channel belongs to empty wrapper, it's not supposed to be read"))
  val init = CompletionMetadata.Initialized(sessionId = UID.random(), replacementOffset = position.toApiSourcePosition(), contributorName = "Empty", preselectFirstItem = true, allowToRestart = false)
  return WrappedLocalResponse(init, smart = false, closedChannel, System.currentTimeMillis())
}

/**
 * Unlike the production path, a count other than one or two throws instead of being trimmed with a
 * warning.
 */
suspend fun produceWrappedCompletionFlowForTestingPurposes(completionApis: List<CompletionApi>, completionOptions: CompletionOptions, cleanupTrigger: ReceiveChannel<Unit>): WrappedCompletionFlow? {
  // The scope reuses the caller's coroutine context, so work the wrappers start belongs to the
  // caller's job.
  val coroutineScope = CoroutineScope(coroutineContext)
  val completionOptionsFactory = object : CompletionOptionsFactory {
    override fun createOptions(): CompletionOptions {
      return completionOptions
    }
  }

  val wrappedCompletionFlow = when (completionApis.size) {
    1 -> SingleServiceWrappedCompletionFlow.create(
      PlainCompletionApiDeferredFactory(completionApis.single()),
      coroutineScope,
      completionOptionsFactory,
      cleanupTrigger)

    2 -> DuoServiceWrappedCompletionFlow.create(
      completionApis.map { PlainCompletionApiDeferredFactory(it) },
      coroutineScope,
      completionOptionsFactory,
      cleanupTrigger)

    else -> throw IllegalArgumentException("Wrong amount of completionApis supplied")
  }
  return wrappedCompletionFlow
}

internal suspend fun flattenFlowAndBindToCoroutineScope(
  originalFlow: RpcFlow<CompletionEventChunk>,
  coroutineScope: CoroutineScope,
): BoundFlow? {
  // The buffer holds up to 1000 whole chunks before flattening, letting the RPC side run ahead of
  // the consumer. flatMapConcat then emits each chunk's events in order.
  val itemsHotChannel = originalFlow.toFlow()
    .buffer(1000) // todo: figure out if this buffer is really on a safe side
    .flatMapConcat { it.events.asFlow() }
    .consumeToChannelIn(coroutineScope)

  // getOrNull turns a failed receive into null, which is then handled the same way as a stream
  // that produced nothing.
  val init = receiveResult(itemsHotChannel).getOrNull()
  when (init) {
    is CompletionMetadata.Initialized -> {
      return BoundFlow(initialized = init, restItems = itemsHotChannel)
    }

    null -> {
      CompletionSessionEntity.logger.debug("WrappedCompletionFlow: flow was empty")
      return null
    }

    else -> {
      CompletionSessionEntity.logger.debug("WrappedCompletionFlow: flow produced no ${CompletionMetadata.Initialized.Companion} item")
      // Cancelling the channel stops any further collection of a stream whose first event was not
      // Initialized.
      itemsHotChannel.cancel(CancellationException("First message of this channel was not CompletionMetadata.Initialized"))
      return null
    }
  }
}

internal suspend fun performGetCompletionItems(completionService: CompletionApi,
                                              completionOptionsFactory: CompletionOptionsFactory,
                                              cleanupTrigger: ReceiveChannel<Unit>): RpcFlow<CompletionEventChunk> {
  // createOptions is called inside the retried block, so each attempt sends freshly built options.
  return retry {
    completionService.getCompletionItems(
      cleanupTrigger,
      completionOptionsFactory.createOptions()
    )
  }
}
