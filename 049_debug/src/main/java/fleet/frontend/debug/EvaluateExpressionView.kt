/*
 * Runs and renders the debugger's quick-evaluate popup for a suspended debug session.
 * performQuickEvaluateExpression finds a session and frame, then creates or reuses an
 * EvaluateExpressionPopupEntity in the database. It takes the expression from the selection or
 * from the backend, evaluates it, and stores the outcome on the popup as a DebugVariableEntity.
 * evaluateExpressionPopup redraws from the popup's flags: nothing at first, then a message, an
 * error, or a resizable tree of the result. After the popup is created, each return of the
 * evaluation goes through completeAndCloseIfNeeded, which marks it complete and closes it if no
 * result was stored.
 */
package fleet.frontend.debug

import andel.editor.EditorCommandType

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.jetbrains.rhizomedb.DbContext
import com.jetbrains.rhizomedb.entities
import com.jetbrains.rhizomedb.exists
import com.jetbrains.rhizomedb.impl.lookupImpl

import fleet.api.RpcResult
import fleet.api.errorOrNull
import fleet.api.codeinsight.DebugProtocolIcons
import fleet.common.debug.ChildrenSyncState
import fleet.common.debug.DebugEntity
import fleet.common.debug.DebugVariableEntity
import fleet.common.debug.debugSession
import fleet.common.debug.suspension
import fleet.common.document.DocumentComponentEntity
import fleet.common.document.createAnchor
import fleet.common.document.createRangeMarker
import fleet.common.run.api.RunNodeEntity
import fleet.compose.theme.Edge
import fleet.compose.theme.components.UiText
import fleet.compose.theme.getDefaultPopupModifier
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.layout.Resizable
import fleet.compose.theme.theme
import fleet.frontend.LocalPluginScope
import fleet.frontend.actions.editorEntity
import fleet.frontend.editor.EditorComponentEntity
import fleet.frontend.editor.asEditor
import fleet.frontend.editor.components.EditorPopupEntity
import fleet.frontend.editor.components.closeAllPopups
import fleet.frontend.editor.multiCaret
import fleet.frontend.layout.lastFocusedWindow
import fleet.frontend.layout.window
import fleet.frontend.navigation.ViewEntity
import fleet.frontend.navigation.ViewTypeEntity
import fleet.frontend.smartMode.runOrShowDialogIfIndexing
import fleet.frontend.ui.db.durableState
import fleet.frontend.user.currentUser
import fleet.kernel.change
import fleet.kernel.plugins.findPluginScope
import fleet.kernel.saga
import fleet.kernel.waitFor
import fleet.protocol.debug.DebugQueryFailure
import fleet.protocol.debug.DebugVariable
import fleet.protocol.debug.DebugVariableId
import fleet.protocol.debug.DebugVariablePresentation
import fleet.protocol.debug.ExpressionInfo
import fleet.rpc.core.retry
import fleet.util.UID
import fleet.util.enumSetOf
import fleet.util.logging.KLogger

import kotlinx.coroutines.delay

import elnovia.ElnoviaContext
import elnovia.model.ActionContext
import elnovia.model.CommonDataKeys
import elnovia.model.Propagate
import elnovia.ui.components.editor.targetOffsetOrPrimaryCaret
import elnovia.ui.components.list.SpeedSearchOptions
import elnovia.ui.components.tree.TreeViewOptions
import elnovia.ui.components.tree.treeModel

/**
 * Used only for warnings on paths that end the evaluation without a result.
 */
private val evaluateExpressionLogger: KLogger by lazy(EvaluateExpressionViewLoggerClosure2)

@Composable
fun ElnoviaContext.evaluateExpressionPopup(popupEntity: EvaluateExpressionPopupEntity) {
  // A popup closed with no result (no expression at the caret, a failed request) is deleted before the editor drops
  // it from its popups; this view, recomposed for its reads in that moment, draws nothing then.
  if (!popupEntity.exists()) return
  // Once complete is true the delay no longer matters, so a result that arrives within the first
  // 300 ms is drawn at once.
  if (!popupEntity.complete && !popupEntity.initialPopupDelayPassed) {
    // Do not show popup right after it's created. It should have a time to be
    // either show immediately if evaluation is OK or closed if evaluation is failed.
    return
  }
  // Past the delay but still evaluating, a message pane is shown until
  // performQuickEvaluateExpression marks the popup complete.
  if (!popupEntity.complete) {
    messagePane(EvaluateExpressionViewEvaluateExpressionPopupClosure)
    return
  }
  // On failure the error text was stored as the value of a synthetic variable; the fixed text is
  // used only when that variable or its value is absent.
  if (popupEntity.evaluationFailed) {
    val failedMessage = popupEntity.debugVariableEntity?.presentation?.value ?: "Evaluation failed"
    messagePane {
      UiText(failedMessage, theme[ThemeKeys.backgroundError])
    }
    return
  }

  // Captured during composition so that sagas started later from callbacks run in this plugin
  // scope.
  val plugScope = getCurrent(LocalPluginScope)
  // Complete, not failed and without a variable draws nothing, since completeAndCloseIfNeeded
  // closes such a popup.
  val debugVariableEntity = popupEntity.debugVariableEntity ?: return
  val treeItem = debugVariableEntity.toTreeItem(true)

  val popupWidth = 400.dp

  val treeModel = treeModel(
    root = treeItem,
    options = TreeViewOptions(
      speedSearchOptions = SpeedSearchOptions.Default(),
    ),
    onDoubleClick = { selected ->
      val selectedDebugVariableEntity = selected.singleOrNull()?.item as? DebugVariableEntity ?: return@treeModel Propagate.STOP
      saga(plugScope, body = EvaluateExpressionViewEvaluateExpressionPopupTreeModelClosure1x1(selectedDebugVariableEntity))

      Propagate.STOP
    }
  )
  // Only a result with children is auto-expanded: a change is applied, the saga waits for a
  // condition, then expands the root path, and stops without expanding if no path can be built.
  saga(plugScope, debugVariableEntity) {
    if (debugVariableEntity.presentation.hasChildren) {
      change(EvaluateExpressionViewEvaluateExpressionPopupClosure3x1(debugVariableEntity))

      waitFor(EvaluateExpressionViewEvaluateExpressionPopupClosure3x2(debugVariableEntity))

      val path = debugVariableEntity.toTreePath() ?: return@saga
      treeModel.expand(path)
    }
  }
  // Padding sits outside the popup decoration and the background is painted inside it.
  val rootModifier = Modifier.padding(horizontal = 1.dp, vertical = 2.dp)
    .then(getDefaultPopupModifier())
    .background(theme[ThemeKeys.backgroundPrimary])
  Column(rootModifier) {
    // Sizes persist per user under the key "evaluateExpressionPopup", proposed from the 400 dp
    // width.
    val sizes = durableState(currentUser(), "evaluateExpressionPopup", EvaluateExpressionViewEvaluateExpressionPopupProposedSizeClosure4x1(popupWidth.value))

    // Only the end and bottom edges resize, so the popup's top-start corner stays fixed.
    Resizable(
      sizes = sizes,
      edges = enumSetOf(Edge.End, Edge.Bottom),
      nextContent = EvaluateExpressionViewEvaluateExpressionPopupClosure4x1(treeModel),
    )
  }
}

@Composable
private fun ElnoviaContext.messagePane(
  content: @Composable ElnoviaContext.() -> Unit,
) {
  // An 8 dp spacer offsets the pane, whose padded row centres its content vertically.
  Row {
    Spacer(Modifier.width(8.dp))
    val defaultPopupModifier = getDefaultPopupModifier()
    val messagePaneModifier = defaultPopupModifier.padding(horizontal = 8.dp, vertical = 8.dp)
    Row(messagePaneModifier, verticalAlignment = Alignment.CenterVertically, content = EvaluateExpressionViewMessagePaneClosure1x1(content))
  }
}

/**
 * Moves the caret to the clicked offset first, so the evaluation reads the new caret and
 * selection.
 */
suspend fun performQuickEvaluateExpressionWithClick(actionContext: ActionContext) {
  // We expect that quick evaluate expression intention must be propagated to an editor component,
  // so editor entity is required.
  val editorEntity = actionContext.editorEntity!!

  // Move the primary caret to the target offset before evaluating.
  val offset = actionContext.targetOffsetOrPrimaryCaret(editorEntity.asEditor(false))
  // Throws if the context has no editor model.
  val editorModel = actionContext.get(CommonDataKeys.editorModel)!!
  // The navigation command is recorded as a history place, and join waits until the mutation is
  // applied before evaluating.
  editorModel.mutate {
    command(EditorCommandType.NAVIGATION, f = EvaluateExpressionViewPerformQuickEvaluateExpressionWithClickClosure2x1(this, offset))
    addHistoryPlace()
  }.join()

  performQuickEvaluateExpression(actionContext)
}

suspend fun performQuickEvaluateExpression(actionContext: ActionContext) {
  // We expect that quick evaluate expression intention must be propagated to an editor component,
  // so editor entity is required.
  val editorEntity = actionContext.editorEntity!!

  // The same offset anchors the popup and is sent to the backend when no text is selected.
  val offset: Long = actionContext.targetOffsetOrPrimaryCaret(editorEntity.asEditor(false))

  // Prefer a debug view of the last focused window that shows the debug session from the context,
  // otherwise fall back to the selected debug session.
  val sessionFromContext = actionContext[InternalDebugDataKeys.session]
  // If no debug view in the last focused window has a run node whose session matches the context
  // session, the whole chain yields null. The session then comes from findSelectedDebugSession,
  // and if that is null too no popup is created.
  val (debugViewEntity, debugSession) = sessionFromContext?.let {
    ViewTypeEntity.byId(debugViewTypeId)
      ?.let { viewType ->
        lookupImpl(DbContext.threadBound.impl, EvaluateExpressionViewPerformQuickEvaluateExpressionClosure2x1, viewType, ViewEntity::class)
      }
      ?.filter { it.window() == lastFocusedWindow() }
      ?.firstOrNull { view ->
        val runNode = (view.userEntity as? DebugViewEntity)?.processesListState?.cursorKey as? RunNodeEntity
        runNode?.debugSession == sessionFromContext
      }
      ?.let { it to sessionFromContext }
  } ?: findSelectedDebugSession() ?: return
  // A session with no suspension cannot evaluate, so this returns before any popup exists.
  val suspension = debugSession.suspension ?: return

  val popup = change {
    val existingPopups = EditorComponentEntity.editorAttr.entities(editorEntity).filterIsInstance<EvaluateExpressionPopupEntity>()
    // An editor holds at most one evaluate popup; finding two throws inside the transaction.
    require(existingPopups.size <= 1) {
      "Collection contains more than one matching element: ${existingPopups[0]}, ${existingPopups[1]}"
    }
    // A popup still waiting for its result is reused instead of starting a second popup; one
    // already showing a result is replaced.
    existingPopups.singleOrNull()?.let {
      if (it.debugVariableEntity == null) {
        return@change it
      }
    }

    // Other popups are closed before the new one is attached to the editor.
    closeAllPopups(editorEntity)
    val selectionStart = editorEntity.multiCaret.primaryCaret.position.selectionStart
    val selectionEnd = editorEntity.multiCaret.primaryCaret.position.selectionEnd
    // The range marker captures the primary selection, which later decides whether text is
    // evaluated verbatim; both flags start false.
    new(EvaluateExpressionPopupEntity) {
      it[EvaluateExpressionPopupEntity.rangeAttr] = createRangeMarker(editorEntity.document, selectionStart, selectionEnd)
      it[EditorPopupEntity.anchorAttr] = createAnchor(editorEntity.document, offset)
      it[EvaluateExpressionPopupEntity.completeAttr] = false
      it[EvaluateExpressionPopupEntity.initialPopupDelayPassedAttr] = false
      it[EditorComponentEntity.editorAttr] = editorEntity
      it[DocumentComponentEntity.documentAttr] = editorEntity.document
      it[EvaluateExpressionPopupEntity.cursorIndexAttr] = 0
      it[EvaluateExpressionPopupEntity.evaluationFailedAttr] = false
    }
  }

  // The change runs 300 ms after the popup is created, in the debug plugin's scope.
  saga(findPluginScope(DebugPlugin), popup) {
    delay(300)
    change(EvaluateExpressionViewPerformQuickEvaluateExpressionClosure4x1(popup))
  }

  // Reached when a reused pending popup received its result from the earlier evaluation during
  // this call; it is only completed here.
  if (popup.debugVariableEntity != null) {
    popup.completeAndCloseIfNeeded()
    return
  }

  // Without an active frame there is nothing to evaluate against, so the popup is completed and
  // therefore closed.
  val frame = debugViewEntity.activeDebugFrame(debugSession)
  if (frame == null) {
    evaluateExpressionLogger.warn { "Can not show evaluation popup - no active frame." }
    popup.completeAndCloseIfNeeded()
    return
  }

  // With an empty selection the backend picks the expression nearest the offset. A selection such
  // as "a + b" is evaluated exactly as written.
  val expression: String = if (popup.range.range.isEmpty) {
    // get the nearest expression to be evaluated otherwise

    val expressionInfo = suspension.backend.getExpressionInfo(
      debugSession.debugSessionId,
      suspension.suspensionId,
      frame.debugStackFrameId,
      popup.document.uid,
      offset,
    )
    if (expressionInfo.isFailure()) {
      // A failed expression lookup is expected to carry a DebugQueryFailure; any other error type
      // makes this cast throw.
      val failure = expressionInfo.errorOrNull() as DebugQueryFailure
      evaluateExpressionLogger.warn { "Can not find expression to evaluate. Error: ${failure.message}" }
      popup.completeAndCloseIfNeeded()
      return
    }

    // Maybe we can have some convenience method here like getOrWarn
    val expressionText = (expressionInfo.getOrNull() as ExpressionInfo).expressionText
    expressionText
  } else {
    popup.range.substring
  }

  // Actual evaluation
  val result = retry {
    runOrShowDialogIfIndexing("Evaluate expression", EvaluateExpressionViewPerformQuickEvaluateExpressionEvaluateResultClosure1x1(suspension, frame, expression))
  }
  if (result == null) {
    evaluateExpressionLogger.warn { "Can not evaluate text: rpc service is not ready." }
    popup.completeAndCloseIfNeeded()
    return
  }

  change {
    // The popup may have been closed while the evaluation ran, so nothing is written to a deleted
    // entity.
    if (popup.exists()) {
      if (result is RpcResult.Failure) {
        // The failure becomes a synthetic, childless variable named after the expression, with the
        // error text (empty if absent) as its value. FetchFailed marks its children as
        // unavailable.
        val failure = result.errorOrNull()?.message ?: ""
        popup[EvaluateExpressionPopupEntity.evaluationFailedAttr] = true
        val debugVariable = DebugVariable(
          id = DebugVariableId(UID.random()),
          childrenRefs = 0,
          io = null,
          presentation = DebugVariablePresentation(
            name = expression,
            value = failure,
            variableType = null,
            icon = DebugProtocolIcons.watch,
            separator = ": ",
            hasChildren = false,
          ),
        )
        // Show the result
        popup[EvaluateExpressionPopupEntity.debugVariableEntityAttr] = DebugVariableEntity(frame, debugVariable, frame).also {
          it[DebugEntity.childrenSyncStateAttr] = ChildrenSyncState.FetchFailed(failure)
        }
      }
      else if (result.getOrNull() != null) {
        val debugVariable = result.getOrThrow()
        popup[EvaluateExpressionPopupEntity.debugVariableEntityAttr] = DebugVariableEntity(frame, debugVariable, frame)
      }
    }
  }

  popup.completeAndCloseIfNeeded()
}

internal suspend fun EvaluateExpressionPopupEntity.completeAndCloseIfNeeded() {
  val popup = this
  // Runs in one transaction, so setting complete and closing an empty popup happen together, and a
  // popup already deleted is left alone.
  change {
    if (popup.exists()) {
      popup[EvaluateExpressionPopupEntity.completeAttr] = true
      if (popup.debugVariableEntity == null) {
        popup.close(this)
      }
    }
  }
}
