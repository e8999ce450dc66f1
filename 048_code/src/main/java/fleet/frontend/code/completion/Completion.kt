/*
 * Drives editor code completion: it picks where suggestions come from, creates sub-session
 * entities, streams item events into them, and applies the result of inserting an item.
 * completionResponse tries sources in a fixed order: local contributors first, then the completion
 * services registered for the editor, then a fallback built from words in the document's own text.
 * Each answer is wrapped in a WrappedCompletionFlow. initCompletionSubSession stores a
 * CompletionSubSession in the database and starts sagas that watch the prefix and later dispose
 * the flow. collectCompletionResults feeds chunked events into that sub-session and moves its
 * state through handleBatchFinished. performInsertHandler and applyMultiCaretInsertionResult carry
 * out an insertion, then place any snippet or schedule a chained completion.
 */
package fleet.frontend.code.completion

import andel.operation.Sticky
import andel.text.Text
import andel.text.TextRange
import andel.text.charSequence
import andel.undo.UndoGroupKey
import andel.editor.CaretId
import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.all
import com.jetbrains.rhizomedb.exists
import fleet.api.FileDescriptor
import fleet.common.document.BackendUndoGroupKey
import fleet.common.document.EditorEntity
import fleet.common.document.LocalAnchor
import fleet.common.document.SourcePosition
import fleet.common.document.createRangeMarker
import fleet.common.document.languageId
import fleet.common.document.mediaType
import fleet.common.services.services
import fleet.common.settings.SettingsKey
import fleet.common.settings.SettingsLocation
import fleet.common.topology.Service
import fleet.common.util.rebase
import fleet.frontend.code.completion.CompletionSessionEntity.Companion.logger
import fleet.frontend.code.daemon.ui.rebaseSnippet
import fleet.frontend.code.snippets.emplaceSnippet
import fleet.frontend.code.snippets.snippetsByLanguage
import fleet.frontend.editor.components.closeAllPopupsExcept
import fleet.frontend.editor.components.showEditorNotification
import fleet.frontend.editor.edit
import fleet.frontend.editor.multiCaret
import fleet.kernel.change
import fleet.kernel.db
import fleet.kernel.queryAsFlow
import fleet.kernel.rete.matchesFlow
import fleet.kernel.rete.query
import fleet.kernel.saga
import fleet.kernel.waitFor
import fleet.kernel.withEntities
import fleet.kernel.plugins.ContributionPoint
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.PluginScope
import fleet.kernel.plugins.onDispose
import fleet.protocol.code.completion.CompletionApi
import fleet.protocol.code.completion.CompletionEvent
import fleet.protocol.code.completion.CompletionEventChunk
import fleet.protocol.code.completion.CompletionItem
import fleet.protocol.code.completion.CompletionMetadata
import fleet.protocol.code.completion.InsertionResult
import fleet.protocol.code.completion.LocalCompletionResponse
import fleet.protocol.code.completion.NewPrefixResponse
import fleet.rpc.client.durable
import fleet.rpc.core.retry
import fleet.util.SortedSet
import fleet.util.UID
import fleet.util.async.chunkedByTimeout
import fleet.util.enumSetOf
import fleet.util.lowercaseLocaleAgnostic
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import kotlinx.collections.immutable.persistentHashMapOf
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.consumeAsFlow
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onCompletion

/**
 * Events that arrive within this window are grouped into one chunk, so each database change
 * applies a batch of items rather than one item per transaction.
 */
private const val COMPLETION_ITEMS_CHUNKING_INTERVAL_MS = 50L

/** auto completion popup delay **/
val autoPopupDelay: SettingsKey<Long> = run {
  // Defaults to 0, can differ per settings context, and is stored only in the local settings
  // location.
  SettingsKey<Long>(
    "completion.autoPopupDelay",
    defaultValue = 0L,
    supportContexts = true,
    locations = enumSetOf(SettingsLocation.LOCAL)
  )
}

/**
 * Registers a contributor as a holder entity under the given name; localCompletionContributors
 * reads these back and consults them before any completion service.
 */
@ContributionPoint
fun ContributionScope.localCompletion(name: String, contributor: LocalCompletionContributor) {
  new(LocalCompletionContributorHolder) {
    it[LocalCompletionContributorHolder.identifierAttr] = name
    it[LocalCompletionContributorHolder.contributorAttr] = contributor
  }
}

/**
 * firstNotNullOfOrNull in completionResponse walks this set in its iteration order, so the first
 * contributor that returns a response wins.
 */
private fun localCompletionContributors(): Set<LocalCompletionContributor> =
  LocalCompletionContributorHolder.contributorAttr.all().map { it.second }.toSet()

/**
 * Stored checkers are read by completionServicesCheckers; completionResponse runs each one against
 * the service set before that set is used.
 */
fun ChangeScope.addCompletionServicesChecker(newChecker: CompletionServicesChecker) {
  new(CompletionServicesCheckerHolder) {
    it[CompletionServicesCheckerHolder.checkerAttr] = newChecker
  }
}

private fun completionServicesCheckers(): Set<CompletionServicesChecker> =
  CompletionServicesCheckerHolder.checkerAttr.all().map { it.second }.toSet()


/**
 * Consumes the channel until it closes and applies each chunk inside one change. After a chunk
 * that ends a batch while the state is still Sending, it moves the state to InitialBatchReceived.
 * Once the channel is exhausted, it settles the state as Finished, unless the sub-session is
 * marked to be replaced by a restart.
 */
suspend fun collectCompletionResults(
  subSession: CompletionSubSession,
  completionEvents: ReceiveChannel<CompletionEvent>,
  showNotificationOnEmptyCompletion: Boolean,
  onFirst: (ChangeScope) -> Unit,
  onLast: (ChangeScope) -> Unit,
  onItemsAdded: (Int) -> Unit,
) {
  // True once any item has arrived in this sub-session; an End event overwrites it with the
  // sender's hasIncomingItems flag.
  var incomingReceivedDuringSession = false
  // Like the session flag, but a Batch event resets it, so it only describes the batch currently
  // being received.
  var incomingReceivedDuringBatch = false
  // Set when a chunk closes a batch and cleared after handleBatchFinished runs for it, so one
  // batch end triggers at most one mid-stream handling.
  var isBatchFinished = false

  completionEvents.consumeAsFlow().onCompletion {
    logger.trace { "feeding the entity, collection completed with reason $it" }
  }.chunkedByTimeout(COMPLETION_ITEMS_CHUNKING_INTERVAL_MS).map { CompletionEventChunk(it) }.collect { chunk ->
    val replies = chunk.events
    // Catches a chunk ending with a Batch event; the loop below also sets the flag for Batch or
    // BatchFinished events anywhere in the chunk.
    if (replies.last() is CompletionEvent.Batch) {
      isBatchFinished = true
    }
    change {
      // Taking the size before the loop lets onItemsAdded receive only this chunk's growth; for
      // example, 10 raw items before and 13 after reports 3.
      val itemsAddedBeforeInserter = subSession.rawItems.size
      replies.forEach { reply: CompletionEvent ->
        when (reply) {
          is CompletionEvent.Item -> {
            incomingReceivedDuringSession = true
            incomingReceivedDuringBatch = true
            val completionItem = reply.item
            subSession.reAdjustCompletionItem(completionItem)
            subSession.insertCompletionItem(completionItem)
          }
          is CompletionEvent.End -> {
            // End replaces both flags with hasIncomingItems, so an End saying false makes the
            // final handling treat the session as having received nothing.
            incomingReceivedDuringSession = reply.hasIncomingItems
            incomingReceivedDuringBatch = reply.hasIncomingItems
          }
          is CompletionEvent.Destroy -> Unit
          is CompletionEvent.Batch -> {
            // Only the per-batch flag is replaced; the session-wide flag keeps what earlier
            // batches set.
            incomingReceivedDuringBatch = reply.hasIncomingItems
            isBatchFinished = true
          }
          is CompletionItem -> {
            incomingReceivedDuringSession = true
            incomingReceivedDuringBatch = true
            subSession.reAdjustCompletionItem(reply)
            subSession.insertCompletionItem(reply)
          }
          is CompletionMetadata.BatchFinished -> isBatchFinished = true
          is CompletionMetadata -> Unit
        }
      }
      onItemsAdded(subSession.rawItems.size - itemsAddedBeforeInserter)
      // the first chunk that leaves an item after filtering shows the list
      if (!subSession.showList && subSession.filteredItems.value.items.size > 0) {
        onFirst(this)
        subSession[CompletionSubSession.showListAttr] = true
      }
    }
    val currentState = subSession.completionItemsState
    logger.debug { "Chunk of replies are processed. Current completion state is $currentState" }
    // A sub-session about to be replaced by a restart must not change state, show notifications or
    // delete the parent session.
    if (subSession.toBeReplacedWithRestarted) {
      logger.debug { "Current subsession is marked to be replaced with restart. No handleBatchFinished side-effects produced" }
    }
    else if (isBatchFinished && currentState == CompletionItemsState.Sending) {
      handleBatchFinished(
        incomingReceivedDuringSession,
        incomingReceivedDuringBatch,
        subSession,
        showNotificationOnEmptyCompletion,
        onFirst,
        onLast,
        CompletionItemsState.InitialBatchReceived, false
      )
      // Prevents later chunks that carry no new batch end from triggering the handling a second
      // time.
      isBatchFinished = false
    }
  }

  logger.debug { "Received all completion items" }
  if (subSession.toBeReplacedWithRestarted) {
    logger.debug { "Current subsession is marked to be replaced with restart. No handleBatchFinished side-effects produced" }
  }
  else {
    // Final handling after the channel closes: it moves the state to Finished, or, with no items
    // and notifications off, deletes the parent completion session.
    handleBatchFinished(
      incomingReceivedDuringSession,
      incomingReceivedDuringBatch,
      subSession,
      showNotificationOnEmptyCompletion,
      onFirst,
      onLast,
      CompletionItemsState.Finished, true
    )
  }
}

/**
 * Processes end of batch of items
 *
 * @param incomingReceivedDuringSession whether items were received during the whole session
 * @param incomingReceivedDuringBatch whether items were received during current batch
 * @param closeSessionIfNoElements whether the session is allowed to be closed (completed) in case if no one items received
 *
 * @return whether items were received
 */
private suspend fun handleBatchFinished(
  incomingReceivedDuringSession: Boolean,
  incomingReceivedDuringBatch: Boolean,
  completionSubSession: CompletionSubSession,
  showNotificationOnEmptyCompletion: Boolean,
  onFirst: (ChangeScope) -> Unit,
  onLast: (ChangeScope) -> Unit,
  newState: CompletionItemsState,
  closeSessionIfNoElements: Boolean,
): Boolean {
  // If the batch brought nothing, typo-tolerant matching is tried. If that finds items and nothing
  // had arrived earlier in the session, the list is shown here, as on the first-chunk path. If
  // items arrived but filtering left none, typo-tolerant matching also decides the result.
  var incomingReceived: Boolean = incomingReceivedDuringBatch
  change {
    if (!incomingReceived) {
      incomingReceived = switchToTypoTolerantAndReAdjust(completionSubSession)
      if (!incomingReceivedDuringSession && incomingReceived) {
        onFirst(this)
        completionSubSession[CompletionSubSession.showListAttr] = true
      }
    }
    else if (completionSubSession.filteredItems.value.items.size == 0) {
      incomingReceived = switchToTypoTolerantAndReAdjust(completionSubSession)
    }
  }
  logger.debug { "Batch is finished" }

  // onLast always runs. After that, exactly one outcome applies: the new state is stored, a "No
  // suggestions" notification is shown, or, when closing is allowed, the parent session is
  // deleted.
  change {
    onLast(this)
    if (incomingReceived) {
      completionSubSession[CompletionSubSession.completionItemsStateAttr] = newState
    }
    else if (showNotificationOnEmptyCompletion) {
      val completionState = completionSubSession.parentCompletion
      showEditorNotification(
        completionState.editor,
        completionState.anchor.offset,
        null,
        "No suggestions"
      )
    }
    else if (closeSessionIfNoElements) {
      delete(completionSubSession.parentCompletion)
    }
  }
  return incomingReceived
}

/**
 * Returns null only when no local contributor answers, no completion service is found and the
 * word-based fallback also gives no response.
 */
suspend fun completionResponse(
  completionSession: CompletionSessionEntity,
  request: CompletionRequest,
  entityCoroutineScope: CoroutineScope,
): WrappedCompletionFlow? {
  // local contributors take precedence over the completion services
  val localResponse = localCompletionContributors().firstNotNullOfOrNull {
    it.collectCompletionItems(completionSession.editor, request.offsetAnchor, request.smart, request.autoPopup)
  }
  if (localResponse != null) {
    logger.trace { "Returning localCompletionResponse: $localResponse" }
    return produceWrappedCompletionFlow(localResponse, entityCoroutineScope)
  }

  val completionServices = completionServicesForEditor(completionSession.editor)
  // The checkers run on every call that reaches this point, including when the service set is
  // empty.
  completionServicesCheckers().forEach { it.assertAllFine(completionServices) }
  logger.trace { "Services to provide completion: $completionServices" }
  if (completionServices.isNotEmpty()) {
    logger.debug { "Went for wrapped Completion with services count = ${completionServices.size}" }
    // The reindexing flag and the cleanup trigger are read from the session here and passed to the
    // service-backed flow.
    val waitForReindexing = completionSession.editor.alwaysWaitForReindexing
    val cleanupTrigger = completionSession.cleanupTrigger
    return produceWrappedCompletionFlow(completionServices, entityCoroutineScope, request, waitForReindexing, cleanupTrigger)
  }

  logger.debug { "Went for hippie completion" }
  val hippieResponse = hippieCompletionResponse(completionSession.editor, request.offsetAnchor, request.autoPopup)
  return hippieResponse?.let { produceWrappedCompletionFlow(it, entityCoroutineScope) }
}

/**
 * If services are already registered, they are returned at once. Otherwise the call suspends until
 * the service query has emitted nothing new for 300 milliseconds, then takes that value.
 */
private suspend fun completionServicesForEditor(editor: EditorEntity): Set<Service<CompletionApi>> {
  val preliminary = services(CompletionApi, editor)
  // services may not be registered yet, wait until they appear
  return preliminary.ifEmpty {
    query { services(CompletionApi, editor) }
      .matchesFlow()
      .map { it.value }
      .debounce(300.toDuration(DurationUnit.MILLISECONDS))
      .first()
  }
}

/**
 * Word-based fallback: it suggests language snippets and then distinct identifier words from the
 * document that match the prefix typed before the anchor.
 */
private suspend fun hippieCompletionResponse(
  editor: EditorEntity,
  initialOffset: LocalAnchor,
  autoPopup: Boolean,
): LocalCompletionResponse? {
  // A deleted anchor has no offset to complete at.
  if (!initialOffset.exists()) return null
  val documentText = editor.document.text
  // The whole identifier around the anchor is excluded from the results, so the word being typed
  // is never suggested back to itself.
  val wordStartOffset = identifierEdge(initialOffset.offset, documentText, false)
  val wordEndOffset = identifierEdge(initialOffset.offset, documentText, true)
  val word = documentText.view().string(wordStartOffset.toInt(), wordEndOffset.toInt())
  // Only the part before the anchor forms the prefix; for a caret after "foo" in "fooBar", the
  // prefix is "foo" and the excluded word is "fooBar".
  val prefix = documentText.view().charSequence(wordStartOffset, initialOffset.offset).toString()
    .replace("\n", "")
    .lowercaseLocaleAgnostic()
  // An automatic popup with nothing typed yet gives no response; an explicit request with an empty
  // prefix still lists everything.
  return if (autoPopup && prefix.isEmpty()) {
    null
  }
  else {
    val matcher = createCompletionPrefixMatcher(prefix, false, true)
    val mediaType = editor.document.mediaType
    // Preselection is dropped only for an automatic popup whose media type is known and has
    // removePreselection set.
    val preselectFirstItem = mediaType == null || !autoPopup || !with(SupportedMediaTypes) { mediaType.removePreselection }
    LocalCompletionResponse(
      UID.random(),
      SourcePosition(editor.document, wordEndOffset),
      flow<CompletionEvent> {
        // Snippets are emitted before words, with languages sorted by key and every snippet at
        // priority 0.
        val snippetsMap = snippetsByLanguage(editor.document.languageId) ?: emptyMap()
        snippetsMap.entries.sortedBy { it.key }.forEach { (_, snippets) ->
          snippets.forEach { s ->
            emit(CompletionItem.Snippet(
              s.description, s.key, s.body, emptyList(), false, s.indent,
              additionalTextEdits = emptyList(),
              icon = null,
              uid = UID.random(),
              prefixLength = prefix.length,
              priorityMajor = 0,
              priorityMinor = 0L,
              lookupStrings = setOf(s.key),
            ))
          }
        }
        // Words keep their first-occurrence order because the index becomes priorityMinor; matches
        // "foo", "fob", "foo" give indices 0 and 1.
        words(documentText)
          .map { range -> documentText.view().charSequence(range.start, range.end).toString() }
          .filter { it.isNotBlank() }
          .filter { it != word }
          .filter { matcher.matches(it) }
          .distinct()
          .forEachIndexed { index, completionString ->
            emit(CompletionItem.Basic(UID.random(), setOf(completionString), null, null, null, null, null,
                                      false, emptySet(), prefix.length, 0, index.toLong()))
          }
      },
      preselectFirstItem
    )
  }
}

private fun ChangeScope.createCompletionSubSession(
  completionSession: CompletionSessionEntity,
  completionOffset: Long,
  identifierStartOffset: Long,
  replacementOffset: Long,
  completionFlow: WrappedCompletionFlow,
  autoPopup: Boolean,
): CompletionSubSession {
  // The replacement range starts one character before the caret, clamped to 0 when the caret is at
  // the document start.
  val replacementStartOffset = (completionOffset - 1).coerceAtLeast(0)
  return new(CompletionSubSession) {
    it[CompletionSubSession.parentCompletionAttr] = completionSession

    // Both markers have greedyRight set, so text typed at their end extends them; the completion
    // range starts at the identifier start instead.
    it[CompletionSubSession.replacementRangeMarkerAttr] = createRangeMarker(completionSession.editor.document,
                                                                            replacementStartOffset,
                                                                            replacementOffset,
                                                                            greedyLeft = false,
                                                                            greedyRight = true)

    it[CompletionSubSession.completionRangeMarkerAttr] = createRangeMarker(completionSession.editor.document,
                                                                              identifierStartOffset,
                                                                              replacementOffset,
                                                                              greedyLeft = false,
                                                                              greedyRight = true)
    it[CompletionSubSession.rawItemsAttr] = persistentHashMapOf()
    it[CompletionSubSession.filteredItemsAttr] = MutableStateFlow(FilteredItems(SortedSet(), persistentHashMapOf()))
    it[CompletionSubSession.smartAttr] = completionFlow.smart
    it[CompletionSubSession.preselectAttr] = completionFlow.preselectFirstItem
    it[CompletionSubSession.autoPopupAttr] = autoPopup
    it[CompletionSubSession.allowToRestartWhileNoPopupShownAttr] = completionFlow.allowRestartWhileNoPopupShown
    it[CompletionSubSession.showListAttr] = false
    it[CompletionSubSession.insertingAttr] = false
    it[CompletionSubSession.toBeReplacedWithRestartedAttr] = false
    // Sending is the state collectCompletionResults requires before it advances the sub-session to
    // InitialBatchReceived.
    it[CompletionSubSession.completionItemsStateAttr] = CompletionItemsState.Sending
    it[CompletionSubSession.alwaysReplaceAttr] = false
    it[CompletionSubSession.typoTolerantAttr] = false
    it[CompletionSubSession.restartCompletionPrefixConditionsAttr] = emptyList()
    // The prefix is the text from the identifier start to the caret, e.g. "pri" when "print" is
    // typed up to its fourth letter.
    it[CompletionSubSession.completionPrefixAttr] = completionSession.editor.document.text
      .view()
      .string(identifierStartOffset.toInt(), completionOffset.toInt())
    it[CompletionSubSession.primaryCaretPositionAttr] =
      SourcePosition(completionSession.editor.document, completionOffset)
    it[CompletionSubSession.wrappedCompletionFlowAttr] = completionFlow
  }
}

/**
 * Yields each maximal run of Unicode identifier characters; for "ab c1" it yields [0,2) and [3,5).
 */
private fun words(t: Text): Sequence<TextRange> = sequence {
  val text = t.view().charSequence();
  var start = -1
  for (i in 0 until text.length) {
    val c: Char = text[i];
    val isIdentifierPart = c.isUnicodeIdentifierPart()
    if (isIdentifierPart && start == -1) {
      start = i
    }
    // A run that reaches the last character has no following separator to close it, so it is
    // yielded here with an end of i + 1.
    if (isIdentifierPart && i == text.length - 1) {
      yield(TextRange(start.toLong(), (i + 1).toLong()))
    }
    else if (!isIdentifierPart && start != -1) {
      yield(TextRange(start.toLong(), i.toLong()))
      start = -1
    }
  }
}

/**
 * Watches the caret position and prefix; collectLatest cancels any pending server query once a
 * newer pair arrives.
 */
private suspend fun rpcHandlePrefixChangesAndRestartWhenNeeded(
  completionSubState: CompletionSubSession,
  completionMerger: WrappedCompletionFlow,
) {
  queryAsFlow {
    completionSubState.primaryCaretPosition to completionSubState.completionPrefix
  }.collectLatest { (sourcePosition, prefix) ->
    val document = sourcePosition.document

    // Handling is skipped when the position's document and the parent session's document report
    // different edit-log versions.
    val lastEditId = completionSubState.parentCompletion.document.editLog.version
    if (document.editLog.version != lastEditId) {
      return@collectLatest
    }

    // No server query is made while the caret is still at the sub-session's initial offset.
    if (completionSubState.initialOffset() == sourcePosition.offset) {
      return@collectLatest
    }

    when (
      val restartAnswer = durable { fetchNewPrefixResponse(completionMerger, sourcePosition, prefix) }
    ) {
      // Ignore keeps the current items. Restart rebuilds the completion for the new prefix inside
      // a database change.
      NewPrefixResponse.Ignore -> return@collectLatest
      NewPrefixResponse.Restart -> {
        change {
          restartCompletionWithPrefix(prefix, completionSubState)
        }
      }
    }
  }
}

/**
 * Returns null if the session no longer exists or an auto-popup anchor has drifted from the
 * primary caret. Otherwise it returns the new sub-session, with its disposal and prefix-watching
 * sagas attached.
 */
suspend fun initCompletionSubSession(
  completionSession: CompletionSessionEntity,
  request: CompletionRequest,
  completionFlowWrapper: WrappedCompletionFlow,
  pluginScope: PluginScope,
  immediatelyAttachToParentCompletion: Boolean,
): CompletionSubSession? {
  val subSession = change {
    if (!completionSession.exists()) {
      logger.debug { "completionSession does not exist, can not create a subSession" }
      return@change null
    }
    // Every other popup in the editor is closed before the completion list can appear.
    closeAllPopupsExcept(completionSession.editor, CompletionInitCompletionSubSessionSubSessionClosure1x2(completionSession))
    val initialOffsetAnchor = request.offsetAnchor
    // The anchor of an auto-popup follows text typed at it; an Enter made while it waited can put text after the caret
    // at it (shell's Enter after "then" adds "fi" below), and a list there would take the next keys away from the caret.
    if (request.autoPopup && initialOffsetAnchor.offset != completionSession.editor.multiCaret.primaryCaret.offset) return@change null
    val identifierStartOffset = identifierEdge(initialOffsetAnchor.offset, completionSession.editor.document.text, false)
    // Rebasing with Sticky.RIGHT maps the service's replacement offset onto the current text.
    val replacementOffset: Long = completionFlowWrapper.initialized.replacementOffset.rebase(Sticky.RIGHT).offset

    // A bad offset is only logged. It is clamped below, so with an identifier start of 10 and a
    // replacement offset of 8, the range starts and ends at 10.
    if (replacementOffset < identifierStartOffset || replacementOffset < initialOffsetAnchor.offset) {
      logger.error { "Incorrect replacement offset: $replacementOffset.\n" +
                     "Replacement offset before rebase: ${completionFlowWrapper.initialized.replacementOffset}.\n" +
                     "Initial offset: ${initialOffsetAnchor.offset}.\n" +
                     "Identifier start offset: $identifierStartOffset.\n" +
                     "Text: ${completionSession.editor.document.text}" }
    }

    createCompletionSubSession(
      completionSession = completionSession,
      completionOffset = initialOffsetAnchor.offset,
      identifierStartOffset = identifierStartOffset,
      replacementOffset = replacementOffset.coerceAtLeast(identifierStartOffset),
      completionFlow = completionFlowWrapper,
      autoPopup = request.autoPopup,
    ).also {
      // Without this flag, the sub-session is created but not stored as the session's current
      // sub-session.
      if (immediatelyAttachToParentCompletion) {
        completionSession[CompletionSessionEntity.subSessionAttr] = it
      }
    }
  }
  subSession?.let { completionSubSession ->
    onDispose(completionSubSession, pluginScope) {
      saga(pluginScope) {
        disposeSubSession(completionFlowWrapper)
      }
    }
    // Prefix watching starts only after the sub-session is ready and is tied to the sub-session
    // entity.
    saga(pluginScope, completionSubSession) {
      waitFor { completionSubSessionReady(completionSession, completionSubSession) }
      rpcHandlePrefixChangesAndRestartWhenNeeded(completionSubSession, completionFlowWrapper)
    }
  }
  return subSession
}

/**
 * The insertion request is wrapped in retry. A null result leaves the editor untouched; otherwise
 * the result is applied across all carets under the given undo group.
 */
suspend fun performInsertHandler(
  itemId: UID,
  editor: EditorEntity,
  completionFacade: CompletionApiInserterFacade,
  itemStartOffsetDelta: Long,
  itemEndOffsetDelta: Long,
  completionChar: Char,
  undoGroupKey: UndoGroupKey,
  anchoredCarets: Map<CaretId, LocalAnchor>,
  scope: CoroutineScope,
) {
  withEntities(editor) {
    val (result, mainCaretAnchor) = retry {
      insertCompletionItem(anchoredCarets, editor, completionFacade, itemId, completionChar,
                           itemStartOffsetDelta, itemEndOffsetDelta)
    }
    result?.let { multiCaretInsertionResult ->
      applyMultiCaretInsertionResult(editor, multiCaretInsertionResult, scope, undoGroupKey, mainCaretAnchor)
    }
  }
}

suspend fun applyMultiCaretInsertionResult(
  editor: EditorEntity,
  result: InsertionResult,
  scope: CoroutineScope,
  undoGroupKey: UndoGroupKey = BackendUndoGroupKey,
  mainCaretAnchor: LocalAnchor,
) {
  // Snapshots before and after the edit let a snippet computed against the old text be rebased
  // onto the new text.
  val dbBefore = db()
  val offset = change {
    editor.edit(this, undoGroupKey) { insertionEdit(result, editor, mainCaretAnchor) }
    // The first caret's offset after the edit is handed to emplaceSnippet as the position for the
    // snippet.
    editor.multiCaret.carets.firstOrNull()?.offset
  }
  val dbAfter = db()
  // editor might be deleted by the edit
  if (!editor.exists()) return
  result.placementSnippet?.let { placementSnippetBefore ->
    val placementSnippetAfter = rebaseSnippet(placementSnippetBefore, dbBefore, dbAfter)
    logger.debug { "Emplacing snippet: $placementSnippetAfter" }
    emplaceSnippet(placementSnippetAfter, editor, scope, offset)
  }
  // A chained completion schedules a fresh smart auto-popup at the caret, forcing a restart of any
  // running completion.
  if (!result.chainedCompletionTriggered) return
  scheduleCompletion(
    editor = editor,
    autoPopup = true,
    smart = true,
    forceRestart = true,
    completionOffset = CompletionOffset.UseCaret
  )
}
