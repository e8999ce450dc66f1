/*
 * Runs code completion for an editor. Requests of three kinds go through a per-editor buffered
 * channel: Schedule, OpenPrefilled, and CancelOngoingCompletion. Schedule and prefilled requests
 * capture an offset or range against a document version and rebase it onto the current text when
 * they are handled. Each decision builds a fresh session, asks a live session for a soft restart
 * through its restartCommands channel, or ignores the request. Items are fetched in a saga or
 * coroutine scope and collected into a sub-session, and usage statistics are reported when that
 * sub-session is disposed. Kills are normally queued rather than done directly, so they are
 * ordered with the other requests of the same editor.
 */
package fleet.frontend.code.completion

import andel.CapturedOffset
import andel.captureTextRange
import andel.rebase
import andel.rebaseOrNull
import andel.editor.substring
import andel.operation.Sticky
import andel.text.charSequence

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.entity
import com.jetbrains.rhizomedb.entityCasted
import com.jetbrains.rhizomedb.exists

import fleet.common.logVararg
import fleet.common.document.DocumentEntity
import fleet.common.document.EditorEntity
import fleet.common.document.LocalAnchor
import fleet.common.document.SourcePosition
import fleet.common.document.asDocument
import fleet.common.document.createAnchor
import fleet.common.document.createRangeMarker
import fleet.common.document.locationFileAddress
import fleet.common.document.timestamp
import fleet.common.smartMode.SmartModeState
import fleet.common.smartMode.smartModeState
import fleet.dock.connectors.fus.FieldValue
import fleet.frontend.actions.ActionsReports
import fleet.frontend.actions.actions
import fleet.frontend.code.CodePlugin
import fleet.frontend.document.querySettingsKey
import fleet.frontend.editor.EditorComponentEntity
import fleet.frontend.editor.capturedPrimaryCaretOffset
import fleet.frontend.editor.multiCaret
import fleet.frontend.editor.actions.EditorTypingHookEntity
import fleet.frontend.editor.actions.TypingEventArgumentsProvider
import fleet.frontend.editor.components.toEditorPopup
import fleet.frontend.editor.registerAsEditorCancellableSaga
import fleet.frontend.editorPopupRenderer
import fleet.frontend.fus.ReportUtil
import fleet.frontend.lang.astAtOffset
import fleet.frontend.settings.settings
import fleet.kernel.change
import fleet.kernel.launchOnEachEntity
import fleet.kernel.saga
import fleet.kernel.timestamp
import fleet.kernel.waitFor
import fleet.kernel.withEntities
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.PluginScope
import fleet.kernel.plugins.findPluginScope
import fleet.kernel.plugins.onDispose
import fleet.kernel.plugins.worker
import fleet.kernel.rete.asValuesFlow
import fleet.kernel.rete.query
import fleet.protocol.code.completion.CompletionItem
import fleet.util.AtomicRef
import fleet.util.SortedSet

import kotlinx.collections.immutable.persistentHashMapOf
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.consumeAsFlow
import kotlinx.coroutines.flow.dropWhile
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.job
import kotlinx.coroutines.withTimeoutOrNull

import elnovia.model.Action
import elnovia.model.ActionId
import elnovia.model.buildAction
import elnovia.ui.components.PopupFocusPolicy
import elnovia.ui.components.PopupPlace

private val INVOCATION_LOCAL_ANCHOR_TAG = "CompletionInvocationLocalAnchor"

private val INVOCATION_LOCAL_RANGE_TAG = "CompletionInvocationLocalRange"

/**
 * Starts two workers. Each launches one task per CompletionRequestQueueEntity or per
 * CompletionSessionEntity, and each task is given the plugin scope.
 */
fun ContributionScope.completionWorkers(pluginScope: PluginScope) {
  worker("completion worker") {
    launchOnEachEntity(CompletionRequestQueueEntity, CompletionInvocationCompletionWorkersClosure1x1(pluginScope))
  }
  worker("completion restart worker") {
    launchOnEachEntity(CompletionSessionEntity, CompletionInvocationCompletionWorkersClosure2x1(pluginScope))
  }
}

/**
 * Any earlier session is removed first. If that session is inserting, this waits for it to
 * disappear. Session, anchor, range marker, sub-session and items are then created in one change,
 * so no reader sees a half-built session.
 */
internal suspend fun processOpenPrefilledCompletionRequest(editor: EditorEntity, request: CompletionQueueRequest.OpenPrefilled, pluginScope: PluginScope) {
  // kill previous completionSession if needed
  suspendingKillPreviousCompletionIfApplicable(editor)
  val showDocumentation = showDocumentation()
  change {
    // The selection was captured against an earlier document version. Rebasing moves it across any
    // edits made since then, so the prefix and markers match the current text.
    val rebasedRange = rebase(request.selection, editor.document.asDocument())
    val completionSession = createEmptyCompletionSession(editor,
                                                         createAnchor(editor.document, rebasedRange.start),
                                                         pluginScope,
                                                         showDocumentation)
    // One marker serves as both the completion range and the replacement range, and alwaysReplace
    // is set. Accepting an item therefore replaces the whole captured range, not just the text
    // before the caret.
    val copiedRangeMarker = createRangeMarker(editor.document,
                                              rebasedRange.start,
                                              rebasedRange.end)
    val caretPosition = SourcePosition(editor.document, rebasedRange.start)
    val completionPrefix = editor.document.text.substring(rebasedRange)
    val subSession = new(CompletionSubSession) {
      it[CompletionSubSession.parentCompletionAttr] = completionSession
      it[CompletionSubSession.completionRangeMarkerAttr] = copiedRangeMarker
      it[CompletionSubSession.replacementRangeMarkerAttr] = copiedRangeMarker
      it[CompletionSubSession.rawItemsAttr] = persistentHashMapOf()
      it[CompletionSubSession.filteredItemsAttr] = MutableStateFlow(FilteredItems(SortedSet(), persistentHashMapOf()))
      it[CompletionSubSession.smartAttr] = false
      it[CompletionSubSession.autoPopupAttr] = true
      it[CompletionSubSession.allowToRestartWhileNoPopupShownAttr] = false
      it[CompletionSubSession.alwaysReplaceAttr] = true
      it[CompletionSubSession.typoTolerantAttr] = true
      it[CompletionSubSession.toBeReplacedWithRestartedAttr] = false
      it[CompletionSubSession.preselectAttr] = true
      it[CompletionSubSession.showListAttr] = true
      it[CompletionSubSession.insertingAttr] = false
      // The state is Finished from the start because all items arrive with the request. No
      // provider is queried, and the wrapper is built only from the caret position.
      it[CompletionSubSession.completionItemsStateAttr] = CompletionItemsState.Finished
      it[CompletionSubSession.restartCompletionPrefixConditionsAttr] = emptyList()
      it[CompletionSubSession.completionPrefixAttr] = completionPrefix
      it[CompletionSubSession.primaryCaretPositionAttr] = caretPosition
      it[CompletionSubSession.wrappedCompletionFlowAttr] = createEmptyWrapper(caretPosition)
    }
    completionSession[CompletionSessionEntity.subSessionAttr] = subSession
    addCompletionItems(subSession, request.items)
  }
}

/**
 * Handles a Schedule request. It first waits until the document catches up with the captured
 * version, then decides between a soft restart, a fresh session or nothing. A fresh session may
 * first kill the old one.
 */
internal suspend fun processScheduleCompletionRequest(
  editor: EditorEntity,
  scheduleCompletionRequest: CompletionQueueRequest.Schedule,
  pluginScope: PluginScope,
) {
  // wait until the document has caught up with the timestamp the request was captured at
  query { editor.document.timestamp }.asValuesFlow()
    .dropWhile { it < scheduleCompletionRequest.completionCapturedOffset.base }
    .first()
  // Forced requests go to a soft restart when a session is alive. Otherwise the delay depends on
  // prefix length: 0 when the caret is at most one character past the identifier edge, and the
  // autoPopupDelay setting for longer prefixes.
  val ignoringDecision = if (scheduleCompletionRequest.forceRestart) {
    tryScheduleSoftRestartInstead(editor, scheduleCompletionRequest)
  }
  else {
    if (invokedOnPrefixLengthZeroOrOne(editor.document, scheduleCompletionRequest.completionCapturedOffset)) {
      shouldIgnoreNonForcedCompletion(editor, delay = 0L)
    }
    else {
      shouldIgnoreNonForcedCompletion(editor, delay = querySettingsKey(autoPopupDelay, editor.document))
    }
  }
  CompletionSessionEntity.logger.trace { "scheduling completion, the ignoringDecision=$ignoringDecision" }
  // When killExisting is set, the previous session is deleted, or awaited if it is inserting,
  // before the new one is created. This keeps at most one session per editor at that point.
  when (ignoringDecision) {
    is CompletionDecision.RunAfterDelay -> {
      if (ignoringDecision.killExisting) {
        suspendingKillPreviousCompletionIfApplicable(editor)
      }
      createAndTryFillCompletionSession(scheduleCompletionRequest, ignoringDecision.delay, editor, pluginScope)
    }
    CompletionDecision.Ignore -> return
  }
}

/**
 * Runs in one change, so the session lookup, the sub-session flag and the send all see one state.
 * A missing session, a missing sub-session, or a sub-session that is inserting all yield an
 * immediate run that kills the old session. Otherwise the request becomes a soft restart and the
 * caller is told to ignore it.
 */
internal suspend fun tryScheduleSoftRestartInstead(editor: EditorEntity, scheduleCompletionRequest: CompletionQueueRequest.Schedule): CompletionDecision {
  return change {
    val completionSession = getCompletionSession(editor)
    val existingCompletionSubsession = completionSession?.subSession
    when {
      existingCompletionSubsession == null -> {
        CompletionDecision.RunAfterDelay(0, true)
      }
      existingCompletionSubsession.inserting -> {
        CompletionDecision.RunAfterDelay(0, true)
      }
      else -> {
        val schedule = scheduleCompletionRequest
        // The anchor is bound to the existing session and placed at the rebased request offset.
        // The restart therefore starts where the user typed, even if the session began elsewhere.
        val boundAnchor = new(CompletionBoundAnchor) {
          it[CompletionBoundAnchor.sessionEntityAttr] = existingCompletionSubsession.parentCompletion
          it[CompletionBoundAnchor.localAnchorAttr] = requestToAnchor(schedule.completionCapturedOffset, editor.document)
        }
        // The request carries the database timestamp from before this change, along with the smart
        // and autoPopup flags of the new request.
        val restartRequest = SoftRestartRequest(boundAnchor, scheduleCompletionRequest.smart, scheduleCompletionRequest.autoPopup, dbBefore.timestamp)
        // Marks the current sub-session as about to be replaced before the restart command is
        // sent.
        existingCompletionSubsession[CompletionSubSession.toBeReplacedWithRestartedAttr] = true
        val sendResult = existingCompletionSubsession.parentCompletion.restartCommands.trySend(restartRequest)
        // A rejected send makes require throw. That aborts the whole change, including the
        // toBeReplacedWithRestarted flag and the new anchor.
        require(sendResult.isSuccess) { "restartCommands is not configured properly, while completionSession is alive it must always accept the incoming commands" }
        CompletionSessionEntity.logger.trace { "Has request with restart, but CompletionSession is already alive, asking for soft restart instead" }
        CompletionDecision.Ignore
      }
    }
  }
}

/**
 * The !! throws if the captured offset cannot be rebased onto the current document. On the
 * Schedule path it is only reached after processScheduleCompletionRequest has waited for the
 * document timestamp to reach the captured base.
 */
private fun ChangeScope.requestToAnchor(capturedOffset: CapturedOffset, document: DocumentEntity): LocalAnchor {
  val rebasedOffset = rebaseOrNull(capturedOffset, document.asDocument(), Sticky.RIGHT)!!
  return createAnchor(document, rebasedOffset, sticky = Sticky.RIGHT)
}

/**
 * The session is created in its own change before the delay starts. A Schedule request arriving
 * during the wait therefore finds a session; if it is not yet initialized,
 * shouldIgnoreNonForcedCompletion asks to kill it and start anew.
 */
private suspend fun createAndTryFillCompletionSession(
  queueRequest: CompletionQueueRequest.Schedule,
  delay: Long,
  editor: EditorEntity,
  pluginScope: PluginScope,
) {
  val showDocumentation = showDocumentation()
  val completionSession = change {
    createEmptyCompletionSession(editor = editor,
                                 anchor = requestToAnchor(queueRequest.completionCapturedOffset, editor.document),
                                 pluginScope = pluginScope,
                                 showDocumentation)
  }.also {
    CompletionSessionEntity.logger.trace { "Completion session has been created for request ${queueRequest}" }
  }

  // A second change creates an anchor bound to the now-existing session. The CompletionRequest
  // takes that anchor's local anchor.
  val completionRequest = change {
    val schedule = queueRequest
    val boundAnchor = new(CompletionBoundAnchor) {
      it[CompletionBoundAnchor.localAnchorAttr] = requestToAnchor(schedule.completionCapturedOffset, editor.document)
      it[CompletionBoundAnchor.sessionEntityAttr] = completionSession
    }
    CompletionRequest(queueRequest.autoPopup,
                      queueRequest.smart,
                      boundAnchor.localAnchor)
  }
  // The saga is keyed on the session. The failsafe is attached before the delay, so a cancellation
  // or failure during the wait also triggers it.
  pluginScope.saga(completionSession) {
    attachCancellableSagaAndFailsafeToThisCompletion(pluginScope, completionSession)

    delay(delay)
    // When there is no response, a kill is queued for the editor instead of deleting the session
    // here. The saga then returns without filling anything.
    val completionFlowWrapper = completionResponse(completionSession, completionRequest, this) ?: run {
      CompletionSessionEntity.logger.warn { "completion response is null, completionSession will be scheduled to kill" }
      killExistingCompletion(pluginScope, completionSession.editor)
      return@saga
    }
    initCompletionAndFillWithItems(completionSession = completionSession,
                                   request = completionRequest,
                                   completionFlowWrapper = completionFlowWrapper,
                                   pluginScope = pluginScope)
  }
}

/**
 * Ties the current job to the session. A handler on job completion starts a follow-up saga in
 * outOfScope when the job ends with any throwable, cancellation included. This has to use the
 * outer scope because the current one has already finished. The handler is not suspending and only
 * launches.
 */
private suspend fun attachCancellableSagaAndFailsafeToThisCompletion(
  outOfScope: CoroutineScope,
  completionSession: CompletionSessionEntity,
) {
  // when the current job ends abnormally, a follow-up saga is started outside of it
  currentCoroutineContext().job.invokeOnCompletion { exception: Throwable? ->
    CompletionSessionEntity.logger.trace { "Completion scope finished with reason $exception" }
    if (exception != null) {
      outOfScope.saga(body = CompletionInvocationAttachCancellableSagaAndFailsafeToThisCompletionClosure2x2(completionSession))
    }
  }
  val editor = completionSession.editor
  // The session may have been deleted while the cancellable saga was being registered. For that
  // reason the saga is stored only if the session still exists.
  val cancellableSaga = registerAsEditorCancellableSaga(editor, false)
  change {
    if (completionSession.exists()) {
      completionSession[CompletionSessionEntity.cancellableEditorSagaEntityAttr] = cancellableSaga
    }
  }
}

/**
 * Used for a first fill. It passes true to initCompletionSubSession and false as isSecondary,
 * while processRestartRequest passes the opposite values. A null sub-session queues a kill instead
 * of leaving an empty session behind.
 */
suspend fun initCompletionAndFillWithItems(
  completionSession: CompletionSessionEntity,
  request: CompletionRequest,
  completionFlowWrapper: WrappedCompletionFlow,
  pluginScope: PluginScope,
) {
  val subSession = initCompletionSubSession(completionSession, request, completionFlowWrapper, pluginScope, true)
  if (subSession == null) {
    CompletionSessionEntity.logger.debug { "Could not initialize the subSession; session will be scheduled for removal" }
    killExistingCompletion(pluginScope, completionSession.editor)
    return
  } else {
    CompletionSessionEntity.logger.trace { "completion subSession is initialized, proceeding to fill it with completionItems" }
    fillCompletionSession(request.autoPopup, subSession, completionFlowWrapper, pluginScope, false)
  }
}

/**
 * Three AtomicRef counters are updated by the collection callbacks and read by the dispose
 * handler. The value -1 means no item has appeared yet. The smart-mode state is sampled once,
 * before collection starts.
 */
private suspend fun fillCompletionSession(autoPopup: Boolean, completionSubSession: CompletionSubSession, completionFlowWrapper: WrappedCompletionFlow, pluginScope: PluginScope, isSecondary: Boolean) {
  val firstItemAppearedStamp = AtomicRef(-1L)
  val lastItemAppearedStamp = AtomicRef(-1L)
  val fetchedItemsCount = AtomicRef(0)
  val editor = completionSubSession.parentCompletion.editor
  // Smart mode counts as present only in the RUNNING or IDLE state.
  val isSmartAtStart = setOf(SmartModeState.RUNNING, SmartModeState.IDLE).contains(smartModeState())
  val showDocumentation = completionSubSession.parentCompletion.showDocumentation

  // report the collected statistics once the sub-session is disposed
  onDispose(completionSubSession, pluginScope) {
    // A statistics event is sent only if at least one item appeared and the editor still exists.
    // Sessions that produced nothing send no event.
    if (firstItemAppearedStamp.get() != -1L && editor.exists()) {
      val fileType = ReportUtil.getFileType(editor.document.locationFileAddress)
      val languageId = ReportUtil.getLanguageId(editor.document)
      logCompletionToFUS(completionFlowWrapper.startCompletionTimeStamp, firstItemAppearedStamp.get(), lastItemAppearedStamp.get(), fetchedItemsCount.get(), isSmartAtStart, completionFlowWrapper.smart,
                         fileType, languageId, showDocumentation)
    }
  }

  withEntities(completionSubSession) {
    // The third argument is the inverse of autoPopup, so an explicitly invoked completion passes
    // true there.
    collectCompletionResults(completionSubSession,
                             completionFlowWrapper.itemsHotChannel,
                             !autoPopup,
                             CompletionInvocationFillCompletionSessionClosure3x1(isSecondary, completionSubSession, firstItemAppearedStamp),
                             CompletionInvocationFillCompletionSessionClosure3x2(lastItemAppearedStamp),
                             CompletionInvocationFillCompletionSessionClosure3x3(fetchedItemsCount))
  }
}

/**
 * Measures the prefix length as the rebased offset minus the identifier edge. For example, an
 * offset of 20 with an edge of 19 gives 1, which counts as short, while an edge of 17 gives 3. The
 * !! throws when rebasing fails.
 */
private fun invokedOnPrefixLengthZeroOrOne(document: DocumentEntity, capturedOffset: CapturedOffset): Boolean {
  val rebasedOffset = rebaseOrNull(capturedOffset, document.asDocument(), Sticky.RIGHT)!!
  return (rebasedOffset - identifierEdge(rebasedOffset, document.text, false)) <= 1
}

/**
 * Decides for non-forced requests. With no session, it runs after the delay without killing. With
 * a session that is not initialized, it runs and kills the old one. With an initialized
 * sub-session that allows restarts and has zero filtered items, it restarts immediately and
 * ignores the delay. In every other case the request is ignored and the live session stays.
 */
private fun shouldIgnoreNonForcedCompletion(editor: EditorEntity, delay: Long): CompletionDecision {
  val completionSession = getCompletionSession(editor)
  return when {
    completionSession == null -> {
      CompletionDecision.RunAfterDelay(delay, false)
    }
    !completionSession.isInitialized() -> {
      // if we had completion request and previous one has not finished yet - we want to kill the previous one to start anew.
      CompletionDecision.RunAfterDelay(delay, true)
    }
    else -> {
      val subSession = completionSession.assertiveSubSession()
      when {
        subSession.allowToRestartWhileNoPopupShown && subSession.filteredItems.value.items.size == 0 -> {
          CompletionSessionEntity.logger.debug { "There is already completion running, but it has no mathced items yet, will do a complete restart" }
          CompletionDecision.RunAfterDelay(0L, true)
        }
        else -> {
          CompletionDecision.Ignore
        }
      }
    }
  }
}

/**
 * Durations are plain differences from the start stamp, in the stamps' own unit. For example,
 * start 1000, first item 1040 and end 1250 give 40 to the first item and 250 in total. Both are
 * narrowed with toInt.
 */
private fun logCompletionToFUS(startCompletionTimestamp: Long, firstItemAppearedStamp: Long,
                               endCompletionTimestamp: Long, totalItemsCount: Int, smartModePresent: Boolean,
                               intelligentCompletion: Boolean, fileType: String, languageId: String, showDocumentation: Boolean) {
  val totalCompletionTime = endCompletionTimestamp - startCompletionTimestamp
  val firstItemAppearedTime = firstItemAppearedStamp - startCompletionTimestamp
  logVararg(CompletionReports.CompletionShownEvent,
            FieldValue(CompletionReports.TimeToFirstItemField, firstItemAppearedTime.toInt()),
            FieldValue(CompletionReports.DurationField, totalCompletionTime.toInt()),
            FieldValue(CompletionReports.ItemsCountField, totalItemsCount),
            FieldValue(CompletionReports.SmartModePresent, smartModePresent),
            FieldValue(CompletionReports.IntelligentCompletion, intelligentCompletion),
            FieldValue(ActionsReports.FieldsDescriptor.fileTypeField, fileType),
            FieldValue(ActionsReports.FieldsDescriptor.languageIdField, languageId),
            FieldValue(CompletionReports.DocumentationShown, showDocumentation))
}

/**
 * Will kill the previous completion request. If it is inserting right now, will suspend until it is over.
 */
internal suspend fun suspendingKillPreviousCompletionIfApplicable(editor: EditorEntity) {
  // The inserting check runs inside a change so that existence, initialization and the sub-session
  // are read from one state. A session that is not inserting is deleted at once. An inserting one
  // is left to finish, and the caller suspends until it no longer exists.
  val completionSession = getCompletionSession(editor) ?: return
  val waitUntilItDies = change {
    completionSession.exists() && completionSession.isInitialized() && completionSession.assertiveSubSession().inserting
  }
  if (waitUntilItDies.not()) {
    change {
      delete(completionSession)
    }
  }
  else {
    waitFor { !completionSession.exists() }
  }
}

/**
 * The text from document start to the primary caret is checked by the symbol rule first. The AST
 * rule runs only if a provider exists and an adjusted AST root is available at the caret. If
 * either is missing, the result is false.
 */
internal fun CompletionPopupSpecifics.isCompletionTerminator(argumentsProvider: TypingEventArgumentsProvider): Boolean {
  val mainCaretOffset = argumentsProvider.editor.multiCaret.primaryCaret.offset
  val document = argumentsProvider.editor.document
  val textUntilMainCaretPosition = document.text.view().charSequence(0L, mainCaretOffset)
  if (symbolIsCompletionTerminator(textUntilMainCaretPosition)) {
    return true
  }
  val confidenceObject = astBasedCompletionTerminator() ?: return false
  val ast = document.astAtOffset(mainCaretOffset)
  val compiledParse = ast?.astAdjusted
  return confidenceObject.shouldSkipCompletionPopup(mainCaretOffset, compiledParse?.root() ?: return false)
}

/**
 * If the closure does not finish within 500 ms, withTimeoutOrNull returns null, which is treated
 * as being in rename, and nothing is scheduled. Otherwise the completion is scheduled as an
 * auto-popup, forced when typedCompletionSequencePoint is true.
 */
fun tryInvokePopupCompletion(pluginScope: PluginScope, editor: EditorEntity, typedCompletionSequencePoint: Boolean, completionOffset: CapturedOffset) {
  pluginScope.saga(editor) {
    val isInRename = withTimeoutOrNull(500L, CompletionInvocationTryInvokePopupCompletionIsInRenameClosure1x1(editor)) == null
    if (isInRename.not()) {
      scheduleCompletion(editor, smart = false, autoPopup = true, forceRestart = typedCompletionSequencePoint, completionOffset = CompletionOffset.ParticularOffset(completionOffset))
    }
  }
}

/**
 * Returns at once. Inside a saga it sends CancelOngoingCompletion to the editor's queue, so the
 * kill is ordered after requests already queued. With no queue nothing is sent. A failed send is
 * only logged.
 */
internal fun killExistingCompletion(coroutineScope: CoroutineScope, editor: EditorEntity) {
  coroutineScope.saga(editor) {
    val queue = entity(CompletionRequestQueueEntity.editorAttr, editor)
    val result = queue?.channel?.trySend(CompletionQueueRequest.CancelOngoingCompletion)
    CompletionSessionEntity.logger.trace { "Scheduling completion kill with resul isSuccess=${result?.isSuccess}" }
  }
}

/**
 * collectLatest cancels the handling of an earlier restart when a newer command arrives, so only
 * the most recent restart finishes. Before processing, each command waits for the condition built
 * from that request.
 */
internal suspend fun CompletionSessionEntity.consumeRestartCompletionEvents(pluginScope: PluginScope) {
  val completionSession = this
  restartCommands.consumeAsFlow().collectLatest { request ->
    waitFor(CompletionInvocationConsumeRestartCompletionEventsClosure2x1(request))
    processRestartRequest(completionSession, request, pluginScope)
  }
}

/**
 * Throws if the restart anchor was deleted in the meantime. The coroutineScope ties the response's
 * work to this restart, so cancelling it via collectLatest also cancels the fetch. A failure at
 * either step queues a kill of the whole session.
 */
private suspend fun processRestartRequest(completionSession: CompletionSessionEntity, request: SoftRestartRequest, pluginScope: PluginScope) {
  require(request.anchor.exists())
  coroutineScope scope@ {
    val completionRequest = CompletionRequest(request.autoPopup, request.smart, request.anchor.localAnchor)
    val completionFlowWrapper = completionResponse(completionSession, completionRequest, this) ?: run {
      CompletionSessionEntity.logger.warn { "Attempt to restart failed: completion response is null, completionSession will be scheduled to kill" }
      killExistingCompletion(this@scope, completionSession.editor)
      return@scope
    }
    val subSession = initCompletionSubSession(completionSession, completionRequest, completionFlowWrapper, pluginScope, false)
    if (subSession == null) {
      CompletionSessionEntity.logger.debug { "Attempt to restart failed: Could not initialize the subSession; session will be scheduled for removal" }
      killExistingCompletion(this@scope, completionSession.editor)
    } else {
      CompletionSessionEntity.logger.trace { "Attempt to restart: completion subSession is initialized, proceeding to fill it with completionItems" }
      // A secondary fill is reported through its callbacks like a first fill. The only difference
      // is that isSecondary is true.
      fillCompletionSession(completionRequest.autoPopup, subSession, completionFlowWrapper, pluginScope, true)
    }
  }
}

/**
 * Sends only a Schedule request to the queue, creating the queue if needed. The request is
 * captured against the document as it is now and processed later.
 */
suspend fun scheduleCompletion(editor: EditorEntity, smart: Boolean, autoPopup: Boolean, forceRestart: Boolean, completionOffset: CompletionOffset) {
  val queue = getOrCreateInvocationQueue(editor)
  CompletionSessionEntity.logger.trace { "Called to schedule completion with args: smart=$smart, autopopup=$autoPopup, force=$forceRestart, offset=$completionOffset" }
  withEntities(queue) {
    val capturedCompletionOffset = completionOffset.bindToDocument(editor)
    val currentAutopopup = entityCasted<CompletionSessionEntity>(EditorComponentEntity.editorAttr, editor)?.subSession?.autoPopup
    // an existing session that has already turned auto-popup off keeps it off
    val updatedAutoPopup = when {
      currentAutopopup == null -> autoPopup
      currentAutopopup == false -> false
      else -> autoPopup
    }
    CompletionQueueRequest.Schedule(capturedCompletionOffset, smart, updatedAutoPopup, forceRestart).also { schedule ->
      val res = queue.channel.trySend(schedule)
      if (res.isSuccess) {
        CompletionSessionEntity.logger.trace { "Scheduled completion invocation: $schedule" }
      }
      else {
        CompletionSessionEntity.logger.warn { "Could not schedule completion invocation on offset ${capturedCompletionOffset.offset}: $res" }
      }
    }
  }
}

/**
 * ParticularOffset keeps the offset it was given. UseCaret captures the primary caret offset at
 * the moment this is called.
 */
internal fun CompletionOffset.bindToDocument(editor: EditorEntity): CapturedOffset {
  return when (val completionOffset = this) {
    is CompletionOffset.ParticularOffset -> completionOffset.capturedOffset
    CompletionOffset.UseCaret -> editor.capturedPrimaryCaretOffset
  }
}

suspend fun schedulePrefilledCompletionAtPrimaryCaretSelection(editor: EditorEntity, items: List<CompletionItem.Basic>) {
  val queue = getOrCreateInvocationQueue(editor)
  withEntities(queue) {
    // The range starts one character before the primary selection, clamped at 0. For example, a
    // selection of 5..8 becomes 4..8, and 0..3 stays 0..3. The range is captured so that
    // processOpenPrefilledCompletionRequest can rebase it later.
    editor.multiCaret.primaryCaret.selection.let { it.copy(start = (it.start - 1).coerceAtLeast(0L)) }.let { range ->
      CompletionQueueRequest.OpenPrefilled(editor.document.asDocument().captureTextRange(range), items).also { command ->
        queue.channel.trySend(command).also { result ->
          if (result.isSuccess) {
            CompletionSessionEntity.logger.trace { "Scheduled prefilled completion: $command" }
          }
          else {
            CompletionSessionEntity.logger.warn { "Could not schedule prefilled completion on range $range: $result" }
          }
        }
      }
    }
  }
}

/**
 * The lookup is repeated inside the change. Two callers that both miss the first lookup therefore
 * still end up with a single queue per editor. The new channel is passed to a dispose handler on
 * the queue entity.
 */
internal suspend fun getOrCreateInvocationQueue(editor: EditorEntity): CompletionRequestQueueEntity {
  return entity(CompletionRequestQueueEntity.editorAttr, editor) ?: change {
    entity(CompletionRequestQueueEntity.editorAttr, editor) ?: run {
      val pluginScope = findPluginScope(CodePlugin)
      val channel = Channel<CompletionQueueRequest>(Channel.BUFFERED)
      new(CompletionRequestQueueEntity) {
        it[CompletionRequestQueueEntity.editorAttr] = editor
        it[CompletionRequestQueueEntity.channelAttr] = channel
      }.also { entity ->
        onDispose(entity, pluginScope, CompletionInvocationGetOrCreateInvocationQueueClosure2x1x2x1(channel))
      }
    }
  }
}

/**
 * Builds the plain completion action with its id and title.
 */
private fun completionAction(pluginScope: PluginScope): Action =
  buildAction(ActionId("editor/show-completion"), "Show Completion Suggestions", CompletionInvocationCompletionActionClosure)

/**
 * Builds the smart completion action with its id and title.
 */
private fun smartCompletionAction(pluginScope: PluginScope): Action =
  buildAction(ActionId("editor/show-smart-completion"), "Smart Completion", CompletionInvocationSmartCompletionActionClosure)

/**
 * Registers a typing hook with priority 100, the settings, a documentation worker and three
 * actions. It also registers a renderer that shows the completion list as an editor popup.
 */
fun ContributionScope.completionExtensions(pluginScope: PluginScope) {
  new(EditorTypingHookEntity) {
    it[EditorTypingHookEntity.priorityAttr] = 100
    it[EditorTypingHookEntity.hookAttr] = AutoPopupCompletionTypingHook()
  }
  settings(CompletionInvocationCompletionExtensionsClosure2)
  worker("documentation completion provider") { completionDocumentationProvider() }
  actions(completionAction(pluginScope),
          smartCompletionAction(pluginScope),
          completeStatementAction(pluginScope))
  editorPopupRenderer(CompletionSessionEntity) { dbCompletion ->
    val subsession = dbCompletion.subSession
    // No popup is shown when there is no sub-session, when the list is hidden, or while an item is
    // being inserted. The popup opens above or below depending on showAbove and closes when it
    // loses focus.
    if (subsession != null && subsession.showList && dbCompletion.assertiveSubSession().inserting.not()) {
      val place = if (dbCompletion.showAbove) PopupPlace.Top else PopupPlace.Bottom
      val completionListOffset = dbCompletion.assertiveSubSession().completionListOffset()
      dbCompletion.toEditorPopup(
        pluginScope,
        CompletionInvocationCompletionExtensionsClosure4x1(pluginScope, dbCompletion),
        completionListOffset,
        PopupFocusPolicy.CloseOnUnfocus,
        place,
        header = CompletionInvocationCompletionExtensionsClosure4x2,
        content = CompletionInvocationCompletionExtensionsClosure4x3,
      )
    }
    else null
  }
}
