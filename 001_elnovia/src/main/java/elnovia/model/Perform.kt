package elnovia.model

import andel.CapturedOffset
import andel.editor.CaretPosition
import andel.editor.EditorScrollKind
import andel.intervals.IntervalsQuery
import andel.lines.Fold
import androidx.compose.ui.unit.DpOffset
import fleet.compose.foundation.input.InputEvent
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.GlobalScope
import elnovia.ui.components.editor.EditorModel
import elnovia.ui.components.editor.EditorPopup
import elnovia.ui.components.editor.IEditorViewport
import elnovia.windowManagement.api.FileManager
import elnovia.windowManagement.api.WindowManager

object CommonDataKeys {
  val actionManager: UniqueDataKey<ActionManager> = UniqueDataKey("actionManager")
  val contextActions: MultiValueOrderedDataKey<Action> = MultiValueOrderedDataKey("contextActions")
  val layerIndexFilterForActions: UniqueDataKey<Int> = UniqueDataKey("layerIndexFilterForActions")
  val typedText: UniqueDataKey<String> = UniqueDataKey("typedText")
  val invokedFromMenu: UniqueDataKey<Unit> = UniqueDataKey("invokedFromMenu")
  val initiator: UniqueDataKey<elnovia.ui.core.Initiator> = UniqueDataKey("initiator")
  @JvmField val Initiator: UniqueDataKey<elnovia.ui.core.Initiator> = initiator
  val actionOwnerData: UniqueDataKey<ActionOwnerData> = UniqueDataKey("actionOwnerData")
  @JvmField val ActionOwnerData: UniqueDataKey<ActionOwnerData> = actionOwnerData
  @JvmField val ContextActions: MultiValueOrderedDataKey<Action> = contextActions
  /** The keymap chord that started the actions being performed. */
  val invocationEvent: UniqueDataKey<InputEvent.KeymapChord> = UniqueDataKey("invocationEvent")
  val windowManagerActionDataKey: UniqueDataKey<WindowManager> = UniqueDataKey("windowManager")
  @JvmField val WindowManagerActionDataKey: UniqueDataKey<WindowManager> = windowManagerActionDataKey
  val fileManagerActionDataKey: UniqueDataKey<FileManager> = UniqueDataKey("fileManager")
  val showFeedbackOnEmptyContextActions: UniqueDataKey<Boolean> = UniqueDataKey("showFeedbackOnEmptyContextActions")
  val editorModel: UniqueDataKey<EditorModel> = UniqueDataKey("editorModel")
  @JvmField val EditorModel: UniqueDataKey<EditorModel> = editorModel
  val editorViewport: UniqueDataKey<IEditorViewport> = UniqueDataKey("editorViewport")
  /** The focus requester of the editor in the focus path: who took its keys (a command line) gives them back by it. */
  val editorFocusRequester: UniqueDataKey<androidx.compose.ui.focus.FocusRequester> = UniqueDataKey("editorFocusRequester")
  @JvmField val EditorViewport: UniqueDataKey<IEditorViewport> = editorViewport
  val editorPopup: UniqueDataKey<EditorPopup> = UniqueDataKey("editorPopup")
  val postlinePopup: UniqueDataKey<Unit> = UniqueDataKey("postlinePopup")
  val foldableRegions: UniqueDataKey<IntervalsQuery<*, Fold>> = UniqueDataKey("foldableRegions")
  /** Where the action is aimed in the text, and where the gesture that started it began. */
  val targetOffset: UniqueDataKey<CapturedOffset> = UniqueDataKey("targetOffset")
  @JvmField val TargetOffset: UniqueDataKey<CapturedOffset> = targetOffset
  val originOffset: UniqueDataKey<CapturedOffset> = UniqueDataKey("originOffset")
  val originPoint: UniqueDataKey<DpOffset> = UniqueDataKey("originPoint")
  val addCaretMode: UniqueDataKey<Boolean> = UniqueDataKey("addCaretMode")
  val clickCount: UniqueDataKey<Int> = UniqueDataKey("clickCount")
  val originalCaretPositions: UniqueDataKey<List<CaretPosition>> = UniqueDataKey("originalCaretPositions")
  /** How a scroll made by the action places its target, across and down. */
  val scrollCommandKindX: UniqueDataKey<EditorScrollKind> = UniqueDataKey("scrollCommandKindX")
  val scrollCommandKindY: UniqueDataKey<EditorScrollKind> = UniqueDataKey("scrollCommandKindY")
  /** The focus targets that next/previous traversal starts from. */
  val traversableFocusTargets: FocusDataKey<elnovia.ui.core.FocusNode.Target, List<elnovia.ui.core.FocusNode.Target>>
    get() = elnovia.ui.core.TraversableFocusTargetsKey
}

/** The triggers an action answers to: its own id and its shortcuts. */
fun allTriggers(action: Action): Set<Trigger> = action.shortcuts + action.identifier

fun meetsRequirements(actionContext: ActionContext, action: Action): Boolean =
  action.requirements.all { actionContext[it] != null }

fun assertRequirementsAreMet(actionContext: ActionContext, action: Action) {
  val missing = action.requirements.filter { actionContext[it] == null }
  require(missing.isEmpty()) { "Action ${action.identifier} misses ${missing.joinToString { it.name }}" }
}

/** What the action would show in this context, null when hidden or unmet. */
fun presentation(action: Action, actionContext: ActionContext): ActionPresentation? =
  if (!meetsRequirements(actionContext, action)) null
  else action.presenter.present(actionContext).presentation

/** Runs the action when it is enabled; a disabled or hidden action lets the input go on. */
fun performImplDoNotUse(action: Action, actionContext: ActionContext, scope: CoroutineScope): Pair<Propagate, Deferred<Unit>?> =
  when (val perform = action.presenter.present(actionContext)) {
    is Action.InternalPerform.Enabled -> perform.perform(scope) to CompletableDeferred(Unit)
    else -> Propagate.CONTINUE to null
  }

/** Like [performImplDoNotUse], with an already completed deferred when the action did not run. */
@JvmName("performImplDoNotUseOn")
fun Action.performImplDoNotUse(actionContext: ActionContext, scope: CoroutineScope): Pair<Propagate, Deferred<Unit>> {
  val (propagate, completion) = performImplDoNotUse(this, actionContext, scope)
  return propagate to (completion ?: CompletableDeferred(Unit))
}

private fun ActionContext.actionManager(): ActionManager = this[CommonDataKeys.actionManager] ?: ContextActionManager

/**
 * Runs the context actions answering to the triggers, from the deepest layer and heaviest weight,
 * until one of them stops the input.
 */
object ContextActionManager : ActionManager {
  override fun performActionImpl(actionContext: ActionContext, triggers: Set<Trigger>): Pair<Propagate, Deferred<Unit>?> {
    val context = actionContext.put(CommonDataKeys.actionManager, this, 0)
    val candidates = context.getAllWeighted(CommonDataKeys.contextActions)
      .filter { data -> triggers.isEmpty() || triggers.any { it in allTriggers(data.value) } }
      .sortedDescending()
    for (data in candidates) {
      if (presentation(data.value, context)?.enabled != true) continue
      val (propagate, job) = performActionImpl(context, data.value)
      if (propagate == Propagate.STOP) return Propagate.STOP to job
    }
    return Propagate.CONTINUE to null
  }

  override fun performActionImpl(actionContext: ActionContext, action: Action): Pair<Propagate, Deferred<Unit>?> {
    assertRequirementsAreMet(actionContext, action)
    return performImplDoNotUse(action, actionContext, GlobalScope)
  }
}

/** Runs the actions of this context that answer to trigger, deepest first, until one stops. */
fun ActionContext.performAction(trigger: Trigger): Propagate = actionManager().performActionImpl(this, setOf(trigger)).first

fun ActionContext.performAction(action: Action): Propagate = actionManager().performActionImpl(this, action).first

/** Runs the actions answering to the action id given by its string form. */
fun ActionContext.performAction(actionId: String): Propagate = performAction(ActionId(actionId))

fun ActionContext.performActionViaTriggers(triggers: Set<Trigger>): Propagate = actionManager().performActionImpl(this, triggers).first

/** Runs the actions answering to trigger in the action context this action was performed in. */
fun PerformScope.performAction(trigger: Trigger): Propagate = _internalActionContext.performAction(trigger)

@JvmName("performActionInContext")
fun performAction(actionContext: ActionContext, trigger: Trigger): Propagate = actionContext.performAction(trigger)

@JvmName("performActionInContext")
fun performAction(actionContext: ActionContext, action: Action): Propagate = actionContext.performAction(action)

suspend fun ActionContext.performActionAndWait(trigger: Trigger): Propagate {
  val (propagate, job) = actionManager().performActionImpl(this, setOf(trigger))
  job?.await()
  return propagate
}
