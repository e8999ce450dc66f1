/*
 * Runs a snippet's placeholder side effects and then shuts the snippet down, through two sagas
 * tied to the snippet entity. The first saga runs performSideEffectsHandling, which opens an
 * optional backend resolve session and shares it with two concurrently launched closures. Those
 * closures report status events into a shared flow, which scan folds into a StatusAccumulator. The
 * second saga collects that folded state, waits until it reports shutdown complete, and
 * force-kills the snippet if its entity still exists after a grace period. Variable evaluation
 * turns placeholder edits into debounced resolve requests, and completion fetching reacts to
 * navigation between placeholders.
 */
package fleet.frontend.code.snippets

import andel.applyDiff
import andel.captureOperation
import andel.intervals.Interval
import andel.text.TextRange
import andel.undo.TypeUndoGroupKey

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.exists

import fleet.api.SymbolLocation
import fleet.common.document.DocumentEntity
import fleet.common.document.EditorEntity
import fleet.common.document.SymbolLocation
import fleet.common.document.getUndoLog
import fleet.common.document.location
import fleet.common.services.services
import fleet.frontend.code.completion.schedulePrefilledCompletionAtPrimaryCaretSelection
import fleet.frontend.editor.edit
import fleet.frontend.user.currentUser
import fleet.kernel.change
import fleet.kernel.saga
import fleet.protocol.code.completion.CompletionItem
import fleet.protocol.code.snippets.SnippetsApi
import fleet.rpc.core.AssumptionsViolatedException
import fleet.rpc.core.retry
import fleet.util.UID

import java.util.concurrent.atomic.AtomicReference

import kotlinx.coroutines.*
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.*

private const val DEBOUNCING_TIMEOUT_MS = 300L

/**
 * Extra attempts for each evaluation request, used only when the failure is an
 * AssumptionsViolatedException.
 */
private const val RETRIES = 3L

/**
 * Session-creation retries, each preceded by a RETRY_TIMEOUT_MS delay, so at most 10 × 50 ms = 500
 * ms of added waiting.
 */
private const val SESSION_ESTABLISHING_RETRIES = 10L

private const val RETRY_TIMEOUT_MS = 50L

/**
 * Used both for the heartbeat sink's extra buffer and for the buffer of pending evaluation
 * requests.
 */
private const val BUFFER_CAPACITY = 64

/**
 * Grace period that starts after the accumulated state reports shutdown complete, before existence
 * is checked and the snippet is killed.
 */
private const val SHUTDOWN_TIMEOUT_MS = 5000L

internal suspend fun startHandlingPlaceholderSideEffectsAndShutdown(
  snippetEntity: SnippetComponentEntity,
  backendOptions: BackendSnippetOptions?,
  variableEvaluation: Boolean,
  completionItems: Boolean,
  scope: CoroutineScope,
) {
  // With replay 0 a late subscriber sees no past statuses, and with SUSPEND an emitter waits once
  // 64 statuses are pending rather than losing one.
  val heartbeatMonitorSink = MutableSharedFlow<StatusUpdateEvent>(replay = 0,
                                                                  extraBufferCapacity = BUFFER_CAPACITY,
                                                                  onBufferOverflow = BufferOverflow.SUSPEND)
  // Cold and computed per collector: it first emits StatusAccumulator.empty(), then one reduced
  // state per status event.
  val heartbeatState = heartbeatMonitorSink.scan(StatusAccumulator.empty()) { acc: StatusAccumulator, value: StatusUpdateEvent ->
    acc.reduce(value)
  }

  scope.saga(*arrayOf<Entity>(snippetEntity), name = "SnippetComponentEntity sideEffects evaluation") {
    supervisorScope {
      performSideEffectsHandling(snippetEntity, variableEvaluation, completionItems, backendOptions, scope) { status ->
        // Waits for the shutdown saga to subscribe, since events emitted with no subscriber are dropped.
        heartbeatMonitorSink.subscriptionCount.first { it > 0 }
        heartbeatMonitorSink.emit(status)
      }
    }

    snippetLogger.trace {
      "snippet sideEffects handling is complete"
    }
    // Reached only when side-effects handling returns normally; an exception from it skips this
    // step.
    change {
      finishSnippetSideEffects(snippetEntity)
    }
  }
  // This saga's stateIn collection is the subscriber that the emitter above waits for, so status
  // emits stay suspended until it starts.
  launchShutdownMonitoring(scope, snippetEntity, heartbeatState)
}

private suspend fun launchShutdownMonitoring(scope: CoroutineScope, snippetEntity: SnippetComponentEntity, heartbeatState: Flow<StatusAccumulator>) {
  scope.saga(*arrayOf<Entity>(snippetEntity), name = "Snippet shutdown process, there is only \$0 - segment") {
    // stateIn(this) starts collecting at once in the saga scope, which subscribes to the sink and
    // keeps the latest state readable for the error log.
    val heartbeatStateFlow = heartbeatState
      .onEach {
        logHeartbeat(it)
      }
      .stateIn(this)
    // If only the last index remains, shutdown is triggered here rather than waiting for later
    // navigation.
    if (snippetEntity.hasOnlyLastIndex()) {
      snippetLogger.trace {
        "only one index, which is last, shutting down"
      }
      snippetEntity.shutdown(scope)
    }


    snippetLogger.trace {
      "wait for Shutdown watching to end"
    }
    heartbeatStateFlow.first {
      it.isShutdownComplete()
    }

    // The delay runs after every completed shutdown; the kill below happens only if the entity
    // still exists when it ends.
    delay(SHUTDOWN_TIMEOUT_MS)

    if (snippetEntity.exists()) {
      snippetLogger.error {
        """
          Has been waiting too long for graceful shutdown, killing everything in a radical way
          Listening status: ${heartbeatStateFlow.value}
          """.trimIndent()
      }
      change {
        killSnippet(snippetEntity)
      }
    }
  }
}

internal suspend fun performSideEffectsHandling(snippetEntity: SnippetComponentEntity,
                                                variableEvaluation: Boolean,
                                                completionItems: Boolean,
                                                backendOptions: BackendSnippetOptions?,
                                                scope: CoroutineScope,
                                                heartbeatMonitorSink: suspend (StatusUpdateEvent) -> Unit) {
  var resolveSession: SnippetsApi.SnippetsResolveSession? = null
  try {
    // Resolves to null when both features are off (with a warning) or when there are no backend
    // options; session creation can itself return null.
    resolveSession = when {
      !variableEvaluation && !completionItems -> {
        snippetLogger.warn { "Could not instantiate backend resolve session" }
        null
      }

      backendOptions == null -> {
        null
      }

      else -> createBackendResolveSession(snippetEntity.editor.document, backendOptions)
    }

    // Gives both launched closures one shared holder for the session.
    val session = AtomicReference(resolveSession)
    // Returns only after both launched children finish, and a failure in one cancels the other.
    coroutineScope {
      launch(block = SideEffectsPerformSideEffectsHandlingClosure4x1(session, variableEvaluation, snippetEntity, heartbeatMonitorSink))
      launch(block = SideEffectsPerformSideEffectsHandlingClosure4x2(completionItems, snippetEntity, session, heartbeatMonitorSink))
    }
  }
  finally {
    // Launched in the outer scope so disposal is still started when this coroutine is being
    // cancelled.
    scope.launch {
      resolveSession?.clientDispose()
    }
  }
}

@OptIn(ExperimentalCoroutinesApi::class, FlowPreview::class)
internal suspend fun performNativeVariableEvaluation(snippetEntity: SnippetComponentEntity,
                                                     resolveSession: SnippetsApi.SnippetsResolveSession?,
                                                     heartbeatMonitor: suspend (SideEffectStatus) -> Unit) {

  snippetLogger.trace { "performNativeVariableEvaluation is started" }

  val editor = snippetEntity.editor
  // takeWhile ends the flow at the first Shutdown event, which lets collection finish and Finished
  // be reported.
  val placeholderTextChangedFlow: Flow<SnippetSideEffectEvent.TextChangedInPlaceholder> =
    snippetEntity.sideEffectsFlow.takeWhile { it !is SnippetSideEffectEvent.Shutdown }.filterIsInstance()
  // Called once per placeholder below, so each placeholder gets its own subscription; a
  // single-index snippet uses the no-variables flow instead.
  val variablesChangedFlowFactory = if (snippetEntity.hasOnlyOneIndex()) ::noVariablesChangedFlow else {
    { placeholderChangesAsParticularScopes(placeholderTextChangedFlow) }
  }
  // For each snippet id, one AffectedScope.All request goes first, then debounced requests per
  // placeholder; with 2 ids and 3 indices that is 2 initial requests and 6 placeholder flows.
  val flowsPerSnippet = snippetEntity.snippetIds
    .map { snippetId ->
      val flowToTriggerStuff = flowOf(SnippetsApi.AffectedScope.All to snippetId)
      val flowsPerPlaceholder = snippetEntity.availableIndices.map { targetIndex ->
        variablesChangedFlowFactory()
          .filter { particularMatchesIndex(it, targetIndex) }
          .debounce(DEBOUNCING_TIMEOUT_MS)
          .map { it to snippetId }
      }
      flowToTriggerStuff.concatSubscribeAllMerged(flowsPerPlaceholder)
    }
  // Started is reported for each request, and when evaluation lags more than 64 requests the
  // oldest are dropped.
  val requestsFlow = flowsPerSnippet.merge()
    .onEach { heartbeatMonitor(SideEffectStatus.Started) }
    .buffer(BUFFER_CAPACITY, onBufferOverflow = BufferOverflow.DROP_OLDEST)
  // flatMapConcat resolves one request at a time; after the retries, any error is logged and
  // swallowed so later requests still run.
  val resultsFlow = requestsFlow.flatMapConcat { scopeAndSnippet ->
    flowOf(scopeAndSnippet)
      .map { (scope, snippetId) -> resolveSession!!.resolve(createEvaluationRequest(scope, snippetId, editor)).getOrThrow() }
      .retry(RETRIES) { it is AssumptionsViolatedException }
      .catch { snippetLogger.error { "Can not evaluate snippet variables, faced this $it" } }
  }

  // Each response is applied in its own change.
  resultsFlow.collect { response ->
    change {
      applyResponse(editor, response)
    }
  }

  snippetLogger.trace {
    "performNativeVariableEvaluation is complete, sending `Finished` to hearbeat"
  }

  // Reached only after every request flow has completed, which needs the Shutdown event.
  heartbeatMonitor(SideEffectStatus.Finished)
}

/**
 * it starts subscription on all provided Flows, buffers and skips hotFlowElements
 * while that first is not completed.
 * Only after that hot flows may start emitting elements
 */
private fun <T> Flow<T>.concatSubscribeAllMerged(otherHotFlows: List<Flow<T>>, hotFlowBufferSize: Int = 1): Flow<T> {
  val that = this
  // Gate that holds back the hot flows' elements until the first flow completes.
  val otherFlowsMayProceed = CompletableDeferred<Unit>()

  return channelFlow<T> {
    // Hot flows are collected immediately; while the gate is closed, each keeps the element its
    // collector is waiting on plus the newest buffered one, and older ones are dropped.
    for (collectableFlow in otherHotFlows) {
      launch {
        collectableFlow
          .buffer(hotFlowBufferSize, BufferOverflow.DROP_OLDEST)
          .collect {
            otherFlowsMayProceed.await()
            send(it)
          }
      }
    }
    // The first flow's elements are sent ungated; its completion opens the gate, or its failure
    // makes every waiting await throw.
    that
      .onCompletion {
        if (it == null) {
          otherFlowsMayProceed.complete(Unit)
        } else {
          otherFlowsMayProceed.completeExceptionally(it)
        }
      }
      .collect {
        send(it)
      }
  }
}

internal fun ChangeScope.applyResponse(editor: EditorEntity, response: SnippetsApi.ResolveResponse) {
  // Index of the most recent undo-log entry for the current user; when present, the applied result
  // is grouped under a key built from it, otherwise TypeUndoGroupKey is used.
  val previousEdit = editor.document.getUndoLog(currentUser()).asReversedSequenceIndexed().firstOrNull()?.index
  val undoGroupKey =
    if (previousEdit != null) EvaluationResultAppliedUndoGroupKey(listOf(previousEdit)) else TypeUndoGroupKey
  val operation = response.operation
  // A response without an operation makes no edit.
  if (operation != null) {
    editor.edit(this, undoGroupKey) {
      val snippetComponent = editor.getSnippetComponent()!!
      // Set before the diff, so the flag is already true while the document changes.
      this@applyResponse.set(snippetComponent, SnippetComponentEntity.ownChangeAttr, true)
      // The operation is captured against the response's documentTimestamp before being applied as
      // a diff.
      document.applyDiff(document.captureOperation(operation, response.documentTimestamp))
      // The component is read again after the diff, then its placeholder selection is refreshed.
      val snippetComponent1 = editor.getSnippetComponent()!!
      this.refreshPlaceholderSelection(snippetComponent1)
    }
  }
}

internal fun createEvaluationRequest(scope: SnippetsApi.AffectedScope, snippetId: UID, editor: EditorEntity): SnippetsApi.ResolveRequest {
  val snippet = editor.getSnippetComponent()!!
  val intervals = snippet.intervals!!
  // Queries the full range so that every interval is seen; first() throws if this snippet id has
  // no border interval.
  val allIntervals = intervals.query(0, Long.MAX_VALUE).toList()
  val snippetBordersInterval = allIntervals.first { it.data is SnippetBorder && (it.data as SnippetBorder).snippetId == snippetId }
  val borders = SymbolLocation(editor.document) { TextRange(snippetBordersInterval.from, snippetBordersInterval.to) }

  @Suppress("UNCHECKED_CAST")
  val placeholders = allIntervals.filter { it.data is PlaceholderData && (it.data as PlaceholderData).snippetId == snippetId }
    .map { it as Interval<Long, PlaceholderData> }

  val segments = placeholders.map { interval ->
    val placeholder = interval.data
    // Throws if no variable has this placeholder's index; the variable's default value is sent as
    // the value.
    val associatedVariable = snippet.variables!!.first { it.placeholderIndex == placeholder.placeholderIndex }

    SnippetsApi.SegmentVariable(
      expression = associatedVariable.name,
      range = TextRange(interval.from, interval.to),
      placeholderIndex = placeholder.placeholderIndex,
      value = associatedVariable.defaultValue
    )
  }

  return SnippetsApi.ResolveRequest(
    file = borders,
    snippetId = snippetId,
    affectedScope = scope,
    variables = segments
  )
}

@OptIn(ExperimentalCoroutinesApi::class, FlowPreview::class)
internal suspend fun performCompletionSuggestionsFetching(snippetEntity: SnippetComponentEntity,
                                                          resolveSession: SnippetsApi.SnippetsResolveSession?,
                                                          heartbeatMonitor: suspend (SideEffectStatus) -> Unit) {
  // The session is used only if at least one variable is a smart-mode expression; otherwise
  // fetching runs with null.
  val session = if (snippetEntity.variables?.any { it.isSmartModeExpression } == true) resolveSession else null
  snippetLogger.trace { "performCompletionSuggestionsFetching is started" }

  // The current index is treated as an initial navigation so it is handled before any later
  // navigation events.
  val initialNavigationEvent = flowOf(SnippetSideEffectEvent.NavigatedIntoPlaceholder(snippetEntity.index))
  val restNavigationEvents: Flow<SnippetSideEffectEvent.NavigatedIntoPlaceholder> =
    snippetEntity.sideEffectsFlow.takeWhile { it !is SnippetSideEffectEvent.Shutdown }
      .filterIsInstance()

  // Started is reported before distinctUntilChanged, so repeated events are counted but only
  // changes pass the 300 ms debounce.
  val flow = flowOf(initialNavigationEvent, restNavigationEvents).flattenConcat().onEach { heartbeatMonitor(SideEffectStatus.Started) }.distinctUntilChanged()
    .debounce(DEBOUNCING_TIMEOUT_MS)

  // collectLatest cancels an in-progress fetch when a newer navigation arrives.
  flow.collectLatest { event ->
    val newIndex = event.placeholderIndex

    // Null when variables is null; throws if no variable matches the index.
    val variable = snippetEntity.variables?.first { it.placeholderIndex == newIndex }
    val completionItems = retry {
      fetchCompletionItems(variable, session, snippetEntity, newIndex)
    }

    // Completion is scheduled only for a non-empty result.
    if (!completionItems.isNullOrEmpty()) {
      snippetEntity.editor.schedulePrefilledCompletionAtPrimaryCaretSelection(completionItems)
    }
  }

  snippetLogger.trace { "performCompletionSuggestionsFetching is complete, sending `Finished`" }

  heartbeatMonitor(SideEffectStatus.Finished)
}

private suspend fun createBackendResolveSession(document: DocumentEntity, backendOptions: BackendSnippetOptions): SnippetsApi.SnippetsResolveSession? {
  // Uses the first SnippetsApi service found for the document; with none, no session is created.
  val service = services(SnippetsApi, document).firstOrNull()
  val resolver = service?.api
  if (resolver == null) {
    snippetLogger.warn("Could not locate snippets service for lazy snippet")
    return null
  }

  val expressions = backendOptions.verifiedVariables.map {
    SnippetsApi.VariableExpression(it.name, it.expression)
  }

  // Wrapping creation in a flow lets retry re-run it; other errors, or running out of retries, are
  // logged and turned into null.
  val resolveSession = flow<SnippetsApi.SnippetsResolveSession?> {
    val resolveSession = resolver.createResolveSession(SnippetsApi.ResolveSessionRequest(file = document.location(),
                                                                                         initialExpressions = expressions,
                                                                                         shortenLongNames = backendOptions.shortenLongNames))
    emit(resolveSession)
  }
    .retry(
      SESSION_ESTABLISHING_RETRIES
    ) {
      val retry = it is AssumptionsViolatedException
      if (retry) {
        delay(RETRY_TIMEOUT_MS)
      }
      retry
    }
    .catch {
      snippetLogger.error { "Can not create resolve session, faced this $it" }
      emit(null)
    }

  return resolveSession.firstOrNull()
}

internal fun createCompletionItemsRequest(
  currentIndex: Int,
  snippet: SnippetComponentEntity,
): SnippetsApi.CompletionItemsRequest? {
  val intervals = snippet.intervals!!
  val currentIndexRanges = intervals.query(0, Long.MAX_VALUE)
    .filter { (it.data as? PlaceholderData)?.placeholderIndex == currentIndex }
    .map { it.currentIndexRangeOf() }.toList()
  // first() throws if no border interval belongs to mainSnippetId, and this happens before the
  // null checks below.
  val snippetRange = snippet.intervals!!.query(0, Long.MAX_VALUE)
    .filter { (it.data as? SnippetBorder)?.snippetId == snippet.mainSnippetId }
    .map { it.snippetBorderRangeOf() }.first()

  val snippetVariables = snippet.variables ?: return null

  // Returns null when the current index has no placeholder ranges.
  if (currentIndexRanges.isEmpty()) {
    return null // do nothing
  }

  val symbolLocation = SymbolLocation(snippet.editor.document.location(), snippetRange)
  // variableIndex is the variable's position in the list, or -1 if none matches.
  return SnippetsApi.CompletionItemsRequest(
    variableIndex = snippetVariables.indexOfFirst { it.placeholderIndex == currentIndex },
    symbolLocation = symbolLocation,
    rangesToClear = currentIndexRanges
  )
}

internal fun List<String>.toBasicCompletionItems(): List<CompletionItem.Basic> {
  // The list position goes in the last argument, so ["a", "b"] yields 0 and 1; each item also gets
  // a fresh random UID.
  return mapIndexed { index, choiceString ->
    CompletionItem.Basic(
      UID.random(),
      setOf(choiceString),
      choiceString,
      choiceString,
      null,
      null,
      null,
      true,
      emptySet(),
      0,
      0,
      index.toLong()
    )
  }
}
