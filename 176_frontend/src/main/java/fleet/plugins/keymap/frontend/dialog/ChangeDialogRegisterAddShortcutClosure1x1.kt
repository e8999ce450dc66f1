/*
 * Opens the add-shortcut dialog for a picked goto-panel action, editing the keymap that the given
 * document holds.
 */
package fleet.plugins.keymap.frontend.dialog

import fleet.common.document.DocumentEntity
import fleet.common.document.DocumentRetainer
import fleet.frontend.ui.gotoPanel.GotoActionItem
import fleet.frontend.ui.layout.closeDialogAction
import fleet.kernel.change
import fleet.plugins.keymap.frontend.JsonKeymapChanger
import elnovia.model.ActionContext
import elnovia.model.Trigger
import elnovia.model.performAction

internal class ChangeDialogRegisterAddShortcutClosure1x1(private val action: GotoActionItem.Action,
                                                         private val context: ActionContext) : suspend (DocumentEntity) -> Unit {
  override suspend fun invoke(document: DocumentEntity) {
    val changer = JsonKeymapChanger(document)

    // An alias takes precedence over the action identifier.
    val trigger: Trigger = action.aliases.singleOrNull()
                           ?: action.identifiers.singleOrNull()
                           ?: return

    // Reached only when exactly one alias or identifier exists, because singleOrNull gives null
    // for none or several; otherwise the method returns and the current dialog stays open.
    performAction(context, closeDialogAction)

    change {
      // Runs inside change after the current dialog has closed.
      showAddShortcutDialog(changer, trigger, DocumentRetainer(document))
    }
  }
}
