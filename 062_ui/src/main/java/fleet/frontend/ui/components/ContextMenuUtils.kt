/*
 * Builds a menu item for the first action that matches a trigger. The collector overload takes a
 * snapshot of the current action context and hands it to the context overload. That overload marks
 * the context as coming from a menu, collects the matching actions, and passes the first one on to
 * the theme's ActionMenuItem.
 */
package fleet.frontend.ui.components

import androidx.compose.runtime.Composable
import fleet.compose.theme.ActionContextCollector
import fleet.compose.theme.components.ActionMenuItem
import fleet.compose.theme.components.MenuItem
import fleet.compose.theme.text.ElnoviaParagraphStyle
import fleet.frontend.actions.collectActions
import elnovia.ReadScope
import elnovia.model.ActionContext
import elnovia.model.CommonDataKeys
import elnovia.model.ThemeKey
import elnovia.model.Trigger

/**
 * Here description, showShortcut and paragraphStyle cannot be set, so they keep the defaults of
 * the context overload.
 */
@Composable
fun ReadScope.ActionMenuItem(
  trigger: Trigger,
  actionContextCollector: ActionContextCollector,
  name: String? = null,
  hideDisabled: Boolean = false,
  displayIcon: Boolean = false,
  rightIcon: ThemeKey<String>? = null,
  closePopup: Boolean = true,
) : MenuItem.Action? {
  return ActionMenuItem(trigger = trigger, 
                        context = actionContextCollector.collectActionContext(), 
                        name = name, 
                        hideDisabled = hideDisabled, 
                        displayIcon = displayIcon, 
                        rightIcon = rightIcon, 
                        closePopup = closePopup)
}

@Composable
fun ReadScope.ActionMenuItem(
  trigger: Trigger,
  context: ActionContext,
  name: String? = null,
  description: String? = null,
  showShortcut: Boolean = true,
  paragraphStyle: ElnoviaParagraphStyle = ElnoviaParagraphStyle.oneLine,
  hideDisabled: Boolean = false,
  displayIcon: Boolean = false,
  rightIcon: ThemeKey<String>? = null,
  closePopup: Boolean = true,
) : MenuItem.Action? {
  // The menu marker is added before the actions are collected, so the lookup sees it. The same
  // prepared context then goes to the item, so the click runs with it too.
  val preparedActionContext = context.put(CommonDataKeys.invokedFromMenu, Unit)
  // Returns null when no action matches the trigger. When several match, only the first is used.
  return collectActions(preparedActionContext, trigger).firstOrNull()?.let { ap ->
    ActionMenuItem(
      ap.first, preparedActionContext, name, description, showShortcut, paragraphStyle, hideDisabled, displayIcon, rightIcon, closePopup
    )
  }
}
