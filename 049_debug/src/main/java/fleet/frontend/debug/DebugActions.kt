/*
 * Registers the debugger's editor contributions: hover and hyperlink handlers, the breakpoint
 * actions, the session commands (resume, pause, stop and stepping), attach-to-process, and two
 * quick-evaluate actions, plus a popup renderer. Session commands are built by debugAction, which
 * picks a session and passes it with the command performer to an asynchronous change in the debug
 * plugin's scope. Expression hover runs through performEditorHover. It looks up the expression at
 * the hovered offset and puts one Eval-kind link interval into the editor layout, or clears the
 * layout's markup through performEditorHoverCleanUp. getActiveDebugStackId and
 * findSelectedDebugSession work out which stack and session the focused debug view refers to.
 */
package fleet.frontend.debug

import andel.captureOffset
import andel.intervals.Interval
import andel.intervals.Intervals
import com.jetbrains.rhizomedb.entity
import com.jetbrains.rhizomedb.lookup
import fleet.common.debug.DebugSessionEntity
import fleet.common.debug.debugSession
import fleet.common.debug.stacks
import fleet.common.debug.suspension
import fleet.common.document.EditorEntity
import fleet.common.document.SharedAnchor
import fleet.common.document.asDocument
import fleet.common.document.documentFileEntity
import fleet.common.document.line
import fleet.frontend.editorPopupRenderer
import fleet.frontend.actions.DebugDataKeys
import fleet.frontend.actions.FleetDataKeys
import fleet.frontend.actions.actions
import fleet.frontend.actions.intentDynamic
import fleet.frontend.editor.EditorLayoutEntity
import fleet.frontend.editor.hoverHandler
import fleet.frontend.editor.hyperlinkSelector
import fleet.frontend.editor.layout
import fleet.frontend.layout.lastFocusedView
import fleet.frontend.layout.lastFocusedWindow
import fleet.frontend.layout.window
import fleet.frontend.navigation.ViewEntity
import fleet.frontend.navigation.ViewTypeEntity
import kotlin.reflect.KMutableProperty1
import fleet.frontend.ui.gotoPanel.showGotoProviderAction
import fleet.frontend.ui.triggers.DebugActionIds
import fleet.kernel.change
import fleet.kernel.withEntities
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.PluginScope
import fleet.kernel.plugins.findPluginScope
import fleet.plugins.smartMode.frontend.smartModeAction
import fleet.protocol.debug.DebugSessionCommand
import fleet.protocol.debug.DebugStackId
import fleet.protocol.debug.FleetBreakpoint
import fleet.protocol.debug.createLineBreakpoint
import fleet.rpc.core.retry
import fleet.util.incrementAndGet
import kotlinx.coroutines.channels.SendChannel
import elnovia.model.Action
import elnovia.model.ActionId
import elnovia.model.ActionPresentation
import elnovia.model.CommonTrigger
import elnovia.model.Propagate
import elnovia.model.buildAction
import elnovia.model.editorScheme
import elnovia.model.sagaAction
import elnovia.model.components.editor.HoverableKind
import elnovia.model.components.editor.MarkupData
import elnovia.model.components.editor.TextAttributesKey
import elnovia.ui.components.editor.EditorHoverData
import elnovia.ui.events.KeyboardModifiers
import elnovia.windowManagement.api.ModifierKey
import elnovia.windowManagement.extensions.ALT_OPTION

/**
 * The hover handler and hyperlink selector are registered before the action list, and the popup
 * renderer is registered after it, all in the same contribution scope.
 */
fun ContributionScope.installDebugActions() {
  hoverHandler(DebugActionsInstallDebugActionsClosure)
  hyperlinkSelector(DebugActionsInstallDebugActionsClosure2)

  // Every action is handed over in a single array, so the order here is only the order of
  // registration.
  actions(
    arrayOf(
      toggleDebugBreakpointAction(contributorScope),
      toggleDebugBreakpointEnabledAction(contributorScope),
      deleteBreakpointAction(contributorScope),
      openDebugBreakpointSettingsAction(contributorScope),
      debugAction(DebugActionIds.Resume.id, "Resume", DebugActionsInstallDebugActionsClosure3),
      debugAction(DebugActionIds.Pause.id, "Pause", DebugActionsInstallDebugActionsClosure4),
      debugAction(DebugActionIds.Stop.id, "Stop", DebugActionsInstallDebugActionsClosure5),
      debugAction(DebugActionIds.StepOver.id, "Step Over", DebugActionsInstallDebugActionsClosure6),
      debugAction(DebugActionIds.StepInto.id, "Step Into", DebugActionsInstallDebugActionsClosure7),
      debugAction(DebugActionIds.ForceStepInto.id, "Force Step Into", DebugActionsInstallDebugActionsClosure8),
      debugAction(DebugActionIds.StepOut.id, "Step Out", DebugActionsInstallDebugActionsClosure9),
      showGotoProviderAction(
        actionId = DebugActionIds.AttachToProcess.id,
        title = "Attach to Process\u2026",
        providerIds = listOf(AttachDebugToProcessGotoProvider.ID)
      ),
      smartModeAction(
        id = ActionId("debug/quick-evaluate-expression"),
        action = sagaAction(DebugActionsInstallDebugActionsClosure10),
        presentation = quickEvaluateExpressionPresentation,
        context = setOf(FleetDataKeys.window, FleetDataKeys.editorEntity),
      ),
      smartModeAction(
        id = ActionId("debug/quick-evaluate-expression-with-click"),
        action = sagaAction(DebugActionsInstallDebugActionsClosure11),
        presentation = quickEvaluateExpressionPresentation,
        context = setOf(FleetDataKeys.window),
        trigger = setOf(CommonTrigger.FollowHyperLink),
        contextFilter = DebugActionsInstallDebugActionsClosure12,
      ),
    )
  )

  editorPopupRenderer(EvaluateExpressionPopupEntity, DebugActionsInstallDebugActionsClosure13)
}

/**
 * Both quick-evaluate actions share this presentation. One runs from the window and editor
 * context, and the other runs on a FollowHyperLink trigger that passes its context filter.
 */
private val quickEvaluateExpressionPresentation: ActionPresentation = ActionPresentation(
  name = "Quick Evaluate Expression",
)

fun toggleDebugBreakpointAction(pluginScope: PluginScope): Action {
  return buildAction(
    DebugActionIds.ToggleBreakpoint.id,
    "Toggle Breakpoint",
    DebugActionsToggleDebugBreakpointActionClosure
  )
}

fun toggleDebugBreakpointEnabledAction(pluginScope: PluginScope): Action {
  return buildAction(
    DebugActionIds.ToggleBreakpointEnabled.id,
    "Toggle Breakpoint",
    DebugActionsToggleDebugBreakpointEnabledActionClosure
  )
}

fun deleteBreakpointAction(pluginScope: PluginScope): Action {
  return buildAction(
    DebugActionIds.DeleteBreakpoint.id,
    "Remove Breakpoint",
  ) {
    // The editor and line number are optional, so the action can still be built when there is no
    // editor or gutter line. The breakpoints view is resolved here as a requirement.
    val editor = optional(FleetDataKeys.editorEntity)
    val lineNumber = optional(DebugDataKeys.lineNumber)
    val breakpointsView = breakpointsRequirement()
    // Everything resolved above is captured in the dynamic intent, together with the plugin scope,
    // and evaluated when the intent runs.
    intentDynamic(DebugActionsDeleteBreakpointActionClosure1x1(breakpointsView, pluginScope, editor, lineNumber))
  }
}

fun openDebugBreakpointSettingsAction(pluginScope: PluginScope): Action {
  return buildAction(
    DebugActionIds.OpenBreakpointSettings.id,
    "Open Breakpoint Settings",
    DebugActionsOpenDebugBreakpointSettingsActionClosure
  )
}

/**
 * The stack of the frame active in the last focused debug view; without one (no debug view was focused, or the
 * stop's frame has no source to show, so no frame of it was made active), the stack of the session's stop.
 */
internal fun getActiveDebugStackId(session: DebugSessionEntity): DebugStackId? {
  val activeDebugFrameEntity = lastFocusedView(debugViewTypeId)?.let { view ->
    ActiveDebugFrameEntity.keyAttr.entity(Pair(view, session))
  }
  val activeFrame = activeDebugFrameEntity?.activeFrame
  // Example: if no debug view was focused, activeDebugFrameEntity is null. The result then falls
  // back to the first of session.stacks, and it is null when the session has no stacks.
  return activeFrame?.stack?.debugStackId ?: session.stacks.firstOrNull()?.debugStackId
}

fun debugAction(
  identifier: ActionId,
  name: String,
  performer: SendChannel<DebugSessionCommand>.(DebugSessionEntity) -> Unit,
): Action {
  // The session comes from the context key first, and otherwise from the first debug session in
  // the database. If neither exists, perform does nothing.
  return Action(
    identifier = identifier,
    presentation = ActionPresentation(
      name = name,
    ),
    filter = DebugActionsDebugActionClosure,
    perform = { actionContext ->
      val session = actionContext[InternalDebugDataKeys.session] ?: DebugSessionEntity.all().firstOrNull()
      if (session != null) {
        // The performer does not run here. It is captured with the session and runs later inside
        // the asynchronous change. perform still returns Propagate.STOP whether or not a session
        // was found.
        DebugPlugin.findPluginScope().changeAsync(DebugActionsDebugActionClosure2x1(session, performer))
      } // else nothing
      Propagate.STOP
    },
  )
}

internal fun createDebugLineBreakpoint(
  anchor: SharedAnchor,
): FleetBreakpoint? {
  // A document with no file entity or no file address cannot get a line breakpoint, so the
  // function returns null.
  val fa = anchor.document.documentFileEntity?.fileAddress ?: return null
  // The anchor's line is narrowed to Int because createLineBreakpoint takes an Int line index.
  val lineIndex = anchor.line.toInt()
  val breakpoint = createLineBreakpoint(
    fileAddress = fa,
    line = lineIndex,
  )
  return breakpoint
}

// Expression hover for quick evaluation is only active while Alt/Option is held
internal suspend fun performEditorHover(
  editor: EditorEntity,
  hoverData: EditorHoverData?,
  hoveredHyperlinkUpdater: (List<Interval<Long, MarkupData>>) -> Unit,
) {
  // Hover highlighting applies only while Alt/Option is held; without it the eval markup is
  // cleared and the call returns.
  if (!KeyboardModifiers.state.has(ModifierKey.ALT_OPTION)) {
    performEditorHoverCleanUp(editor)
    return
  }
  // A null hoverData (for example, the pointer has left the text) also clears the eval markup
  // before returning.
  if (hoverData == null) {
    performEditorHoverCleanUp(editor)
    return
  }
  withEntities(editor) {
    val currentDoc = editor.document.asDocument()
    // The hover offset is captured against the current document before the expression lookup,
    // which runs inside retry.
    val captureOffset = currentDoc.captureOffset(hoverData.offset)
    val targetExpressionInfo = retry(DebugActionsPerformEditorHoverExpressionInfoClosure2x1(captureOffset, editor))
    if (targetExpressionInfo != null) {
      // If the editor has no layout, the function returns without cleanup, because there is no
      // markup to change.
      val layout = editor.layout ?: return@withEntities
      // The interval covers exactly the expression range. It is not greedy on either side, and it
      // takes a fresh id from the shared layout counter, so two hovers never share an id.
      val intervals = listOf(
        Interval<Long, TextAttributesKey>(
          id = EditorLayoutEntity.nextId.incrementAndGet(),
          from = targetExpressionInfo.range.start,
          to = targetExpressionInfo.range.end,
          greedyLeft = false,
          greedyRight = false,
          data = editorScheme.link.copy(hoverableKind = HoverableKind.Eval)
        )
      )
      // The layout, the new interval and the hyperlink updater are handed to one change, so the
      // markup update and the updater call happen together.
      change(DebugActionsPerformEditorHoverClosure2x1(layout, intervals, hoveredHyperlinkUpdater))
    } else {
      // If no expression is found at the offset, any earlier eval highlight is removed.
      performEditorHoverCleanUp(editor)
    }
  }
}

/**
 * The function returns null when the debug view type is not registered, or when no debug view in
 * the last focused window has a selected run node with a session. Otherwise it returns the first
 * matching view paired with that session.
 */
fun findSelectedDebugSession(): Pair<ViewEntity<*>, DebugSessionEntity>? {
  return ViewTypeEntity.byId(debugViewTypeId)?.let { viewTypeEntity ->
    viewTypeEntity.lookup(DebugActionsFindSelectedDebugSessionClosure as KMutableProperty1<ViewEntity<*>, ViewTypeEntity<DebugViewLocation>>)?.filter { viewEntity ->
      viewEntity.window() == lastFocusedWindow()
    }
      ?.firstNotNullOfOrNull { viewEntity ->
        (viewEntity.userEntity as? DebugViewEntity)?.selectedRunNode?.debugSession?.let { selectedDebugSession ->
          Pair(viewEntity, selectedDebugSession)
        }
      }
  }
}

/**
 * Only the first debug session is checked. The Eval kind is returned only while that session is
 * suspended and Alt/Option is held, and null is returned otherwise.
 */
internal fun evalHoverSelector(): HoverableKind? {
  val suspension = (DebugSessionEntity.all().firstOrNull()?.suspension != null)
  return if (suspension && KeyboardModifiers.state.has(ModifierKey.ALT_OPTION)) HoverableKind.Eval else null
}

/**
 * Only newMarkup is replaced with an empty interval set, and the rest of editorMarkup is kept by
 * the copy. When the editor has no layout, the change does nothing.
 */
private suspend fun performEditorHoverCleanUp(editor: EditorEntity) {
  change {
    val layout = editor.layout
    if (layout != null) {
      set(layout, EditorLayoutEntity.editorMarkupAttr, layout.editorMarkup.copy(newMarkup = Intervals.empty()))
    }
  }
}
