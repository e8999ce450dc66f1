package fleet.plugins.keymap.frontend

import elnovia.model.ActionContext
import elnovia.ui.core.AlertDialogAction
import elnovia.ui.core.AlertDialogActionType
import fleet.frontend.actions.windowEntity
import fleet.frontend.layout.showAlertDialog
import fleet.kernel.plugins.PluginScope
import fleet.kernel.saga

/**
 * "Restore All Defaults…": asks in the action's window whether all default shortcuts should come
 * back, and only on confirmation removes every user change from the keymap file.
 */
internal class KeymapTabEntitySettingsContextMenuItemsClosure1x1(
  private val pluginScope: PluginScope,
  private val keymapChanger: JsonKeymapChanger,
) : (ActionContext) -> Unit {
  override fun invoke(actionContext: ActionContext) {
    val window = actionContext.windowEntity
    pluginScope.saga {
      val result = showAlertDialog(
        RESTORE_TITLE,
        RESTORE_TEXT,
        window,
        arrayOf(AlertDialogAction.Cancel(), AlertDialogAction.Confirm(RESTORE_CONFIRM_TEXT)),
      )
      if (result.type is AlertDialogActionType.Confirm) {
        keymapChanger.restoreAllBindings()
      }
    }
  }
}
