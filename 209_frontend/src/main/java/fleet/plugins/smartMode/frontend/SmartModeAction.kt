package fleet.plugins.smartMode.frontend

import fleet.common.smartMode.SmartModeState
import fleet.common.smartMode.canSmartModeBeTurnedOn
import fleet.common.smartMode.smartModeState
import fleet.frontend.smartMode.SMART_MODE_ACTION_TAG
import fleet.frontend.smartMode.showSmartModeActionUnavailableDialog
import fleet.frontend.smartMode.smartModeActionPresentation
import fleet.kernel.plugins.findPluginScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import elnovia.model.Action
import elnovia.model.ActionBuilder
import elnovia.model.ActionContext
import elnovia.model.ActionId
import elnovia.model.ActionPresentation
import elnovia.model.ActionTag
import elnovia.model.CommonDataKeys
import elnovia.model.CommonTrigger
import elnovia.model.FocusDataKey
import elnovia.model.LookupScope
import elnovia.model.PerformScope
import elnovia.model.Presenter
import elnovia.model.PresenterScope
import elnovia.model.Propagate
import org.jetbrains.annotations.Nls

/**
 * Action that is only performed while smart mode is running; otherwise a dialog explains that it is unavailable.
 */
@Deprecated(message = "Use actions DSL with smartModeCallback or smartModeDynamic")
fun smartModeAction(
  identifier: ActionId,
  perform: (CoroutineScope, ActionContext) -> Propagate,
  defaultPresentation: ActionPresentation,
  presenter: (ActionContext, ActionPresentation) -> ActionPresentation? = { _, presentation -> presentation },
  requirements: Set<FocusDataKey<*, *>> = emptySet(),
  aliases: Set<CommonTrigger> = emptySet(),
): Action {
  val smartModeDefaultPresentation = defaultPresentation.copy(tags = defaultPresentation.tags + SMART_MODE_ACTION_TAG)
  val performChecked: CoroutineScope.(ActionContext) -> Propagate = { context ->
    when {
      smartModeState() == SmartModeState.RUNNING -> perform(this, context)
      else -> {
        // The dialog is shown through the plugin scope asynchronously, so the action returns
        // without waiting for the user to dismiss it.
        findPluginScope(SmartModePlugin).changeAsync {
          // State is read again inside the dialog task, so the start or restart suggestion
          // reflects the state when the dialog opens, not when the action was invoked.
          showSmartModeActionUnavailableDialog(defaultPresentation.name + " is not available", suggestEnablingSmartMode = canSmartModeBeTurnedOn(smartModeState()))
        }
        // STOP is returned even though the action did not run, so the trigger is not passed on to
        // other actions.
        Propagate.STOP
      }
    }
  }
  return Action(
    identifier = identifier,
    requirements = requirements,
    defaultPresentation = smartModeDefaultPresentation,
    shortcuts = aliases,
    presenter = Action.InternalPresenter { context ->
      presenter(context, smartModeDefaultPresentation)?.let { it.smartModeActionPresentation(context) }
        ?.let { presentation -> Action.InternalPerform.youDecide(presentation) { scope -> scope.performChecked(context) } }
        ?: Action.InternalPerform.Hidden
    },
  )
}

/**
 * Same as the overload above, building the presentation from [name] and [tags].
 */
@Deprecated(message = "Use actions DSL with smartModeCallback or smartModeDynamic")
fun smartModeAction(
  identifier: ActionId,
  @Nls(capitalization = Nls.Capitalization.Title) name: String,
  perform: (CoroutineScope, ActionContext) -> Propagate,
  tags: List<ActionTag> = emptyList(),
  presenter: (ActionContext, ActionPresentation) -> ActionPresentation? = { _, presentation -> presentation },
  requirements: Set<FocusDataKey<*, *>> = emptySet(),
  alias: CommonTrigger? = null,
): Action =
  smartModeAction(
    identifier = identifier,
    perform = perform,
    defaultPresentation = ActionPresentation(name, tags = tags),
    presenter = presenter,
    requirements = requirements,
    aliases = alias?.let { setOf(alias) } ?: emptySet(),
  )

/**
 * Same as the first overload, named the other way: [action] is performed, [context] holds the data keys
 * the action needs, [trigger] the triggers it answers to besides its id, and [contextFilter] picks the
 * presentation for a context (null hides the action).
 */
@Deprecated(message = "Use actions DSL with smartModeCallback or smartModeDynamic")
fun smartModeAction(
  id: ActionId,
  action: (CoroutineScope, ActionContext) -> Propagate,
  presentation: ActionPresentation,
  context: Set<FocusDataKey<*, *>> = emptySet(),
  trigger: Set<CommonTrigger> = emptySet(),
  contextFilter: (ActionContext, ActionPresentation) -> ActionPresentation? = { _, defaultPresentation -> defaultPresentation },
): Action =
  smartModeAction(
    identifier = id,
    perform = action,
    defaultPresentation = presentation,
    presenter = contextFilter,
    requirements = context,
    aliases = trigger,
  )

/**
 * Smart mode action presenter: [presenter] is applied only while smart mode is running
 * or when the action is not invoked from a menu.
 */
fun ActionBuilder.smartModeDynamic(presenter: PresenterScope.() -> Unit): Presenter {
  val invokedFromMenuKey = optional(CommonDataKeys.invokedFromMenu)
  // The tag is added as soon as the builder is configured, whether or not the presenter later
  // runs.
  tags(SMART_MODE_ACTION_TAG)
  return dynamic {
    val smartModeState = smartModeState()
    // A null invokedFromMenu means the action was not invoked from a menu; then the presenter runs
    // in every state so the perform path can still show the unavailable dialog. From a menu it is
    // skipped unless smart mode is running.
    if (smartModeState == SmartModeState.RUNNING || getValue(invokedFromMenuKey) == null) {
      presenter(SmartModeActionSmartModeDynamicNestedPresenterScopeClosure1x1(this))
    }
  }
}

/**
 * Smart mode action callback: launches [block] in the perform scope's coroutine scope.
 */
fun ActionBuilder.smartModeCallback(block: suspend LookupScope.() -> Unit): Presenter =
  smartModeDynamic {
    callback {
      // block is launched rather than awaited, so the callback returns before block finishes and
      // any failure surfaces in coroutineScope.
      coroutineScope.launch {
        block(this@callback)
      }
    }
  }

/**
 * Runs block only while smart mode is running; otherwise it schedules the unavailable dialog and
 * block is never called, so callers get no signal that nothing was performed.
 */
internal fun <T> T.withSmartModeCheck(actionName: String, block: T.() -> Unit) where T : PerformScope {
  when {
    smartModeState() == SmartModeState.RUNNING -> block(this)
    else -> {
      findPluginScope(SmartModePlugin).changeAsync {
        showSmartModeActionUnavailableDialog(actionName + " is not available", suggestEnablingSmartMode = canSmartModeBeTurnedOn(smartModeState()))
      }
    }
  }
}
