/*
 * Builds the terminal's context menu items each time the menu is requested. A fresh action context
 * is collected, the fixed menu actions are turned into menu items without shortcut hints, and the
 * result is combined with the additional actions through addSeparators.
 */
package fleet.frontend.run.impl.terminal.view

import fleet.compose.theme.ActionContextCollector
import fleet.compose.theme.components.MenuItem
import fleet.compose.theme.components.actionsToMenuItems
import elnovia.ElnoviaContext
import elnovia.model.Action
import elnovia.model.ThemeKey

internal class TerminalContextMenuItems(
  private val actionContextCollector: ActionContextCollector,
  private val menuActions: List<Action>,
  private val rightIconToShow: (Action) -> ThemeKey<String>?,
  private val additionalActions: List<Action>,
) : (ElnoviaContext) -> List<MenuItem> {

  override fun invoke(context: ElnoviaContext): List<MenuItem> {
    // This runs on every call rather than once at construction, so the items are built from the
    // current context.
    val actionContext = actionContextCollector.collectActionContext()
    val actionItems = context.actionsToMenuItems(
      items = menuActions,
      actionContext = actionContext,
      rightIconToShow = rightIconToShow,
      withShortcutHint = false,
    )
    return actionItems.addSeparators(additionalActions)
  }
}
