package fleet.compose.theme.components

import fleet.frontend.actions.FleetActionManager
import fleet.frontend.actions.collectActions
import fleet.compose.theme.ActionContextCollector
import fleet.compose.theme.text.ElnoviaParagraphStyle
import elnovia.ReadScope
import elnovia.model.Action
import elnovia.model.ActionContext
import elnovia.model.ActionId
import elnovia.model.CommonDataKeys
import elnovia.model.Propagate
import elnovia.model.ThemeKey
import elnovia.model.Trigger
import elnovia.model.allTriggers
import elnovia.model.performAction
import elnovia.model.presentation

/**
 * The menu entry of an action in a context: null when the action is hidden there (or disabled and
 * hideDisabled); choosing it performs the action in that context.
 */
fun ActionMenuItem(
  action: Action,
  actionContext: ActionContext,
  name: String? = null,
  description: String? = null,
  showShortcut: Boolean = true,
  paragraphStyle: ElnoviaParagraphStyle = ElnoviaParagraphStyle.oneLine,
  hideDisabled: Boolean = false,
  displayIcon: Boolean = false,
  rightIcon: ThemeKey<String>? = null,
  closePopup: Boolean = true,
): MenuItem.Action? {
  val presentation = presentation(action, actionContext) ?: return null
  if (hideDisabled && !presentation.enabled) return null
  return MenuItem.Action(
    text = name ?: presentation.name,
    enabled = presentation.enabled,
    icon = if (displayIcon) presentation.icon else null,
    description = description,
    dismissOnClick = closePopup,
    rightFilledItem = rightIcon,
  ) {
    // An action that lets the input go on (a test tree's Rerun on a root row) hands it to the next of its id, as a chord does
    if (actionContext.performAction(action) == Propagate.CONTINUE) {
      collectActions(actionContext, action.identifier).map { it.first }.dropWhile { it != action }.drop(1)
        .firstOrNull { actionContext.performAction(it) == Propagate.STOP }
    }
  }.apply { if (showShortcut) shortcutTriggers = allTriggers(action) }
}

/** The first action of the context that answers to the trigger, as a menu entry; null when there is none. */
fun ActionMenuItem(
  actionId: Trigger,
  context: ActionContext? = null,
  label: String? = null,
  description: String? = null,
  hideDisabled: Boolean = false,
  displayIcon: Boolean = false,
  closePopup: Boolean = true,
  actionContext: ActionContext? = null,
  overrideActionName: String? = null,
  buttonStyle: ElnoviaParagraphStyle = ElnoviaParagraphStyle.oneLine,
  wrapped: Boolean = false,
): MenuItem.Action? {
  val prepared = (context ?: actionContext ?: ActionContext()).put(CommonDataKeys.invokedFromMenu, Unit)
  val action = prepared.getAllWeighted(CommonDataKeys.contextActions)
    .filter { actionId in allTriggers(it.value) }
    .sortedDescending()
    .firstOrNull { presentation(it.value, prepared) != null }?.value
    // else one of those that the window's action manager offers there besides (the editor's Cut, Copy and Paste)
    ?: (prepared[CommonDataKeys.actionManager] as? FleetActionManager)?.availableActions(prepared, setOf(actionId))?.firstOrNull()?.first
    ?: return null
  return ActionMenuItem(action, prepared, label ?: overrideActionName, description, hideDisabled = hideDisabled,
                        displayIcon = displayIcon, closePopup = closePopup,
                        paragraphStyle = if (wrapped) ElnoviaParagraphStyle.multiline else buttonStyle)
}

/** [ActionMenuItem] for an action id given as text. */
fun ActionMenuItem(
  actionId: String,
  context: ActionContext? = null,
  label: String? = null,
  description: String? = null,
  hideDisabled: Boolean = false,
  displayIcon: Boolean = false,
  closePopup: Boolean = true,
  actionContext: ActionContext? = null,
  overrideActionName: String? = null,
): MenuItem.Action? =
  ActionMenuItem(ActionId(actionId), context, label, description, hideDisabled, displayIcon, closePopup, actionContext, overrideActionName)

/** [ActionMenuItem] with the context collected at the caller's place. */
fun ActionMenuItem(actionId: Trigger, actionContextCollector: ActionContextCollector, label: String? = null): MenuItem.Action? =
  ActionMenuItem(actionId, actionContextCollector.collectActionContext(), label)

/** The same as [ActionMenuItem], for calls that pass the read scope first. */
@Suppress("UNUSED_PARAMETER")
fun ActionMenuItem(scope: ReadScope, actionId: Trigger, actionContext: ActionContext): MenuItem.Action? =
  ActionMenuItem(actionId, actionContext)

@Suppress("UNUSED_PARAMETER")
fun ActionMenuItem(scope: ReadScope, actionId: Trigger, actionContextCollector: ActionContextCollector): MenuItem.Action? =
  ActionMenuItem(actionId, actionContextCollector.collectActionContext())

/**
 * The menu entries of the given actions in a context, in their order: hidden actions are left out,
 * and disabled ones too unless showDisabled.
 */
fun ReadScope.actionsToMenuItems(
  items: List<Action>,
  actionContext: ActionContext,
  rightIconToShow: (Action) -> ThemeKey<String>? = { null },
  showDisabled: Boolean = true,
  withShortcutHint: Boolean = true,
): List<MenuItem> = items.mapNotNull { action ->
  ActionMenuItem(action, actionContext, showShortcut = withShortcutHint, hideDisabled = !showDisabled,
                 rightIcon = rightIconToShow(action))
}
