/*
 * Holds a keymap changer, a trigger and a document retainer. When invoked with a change scope, it
 * opens the add-shortcut dialog for that trigger; unlike the replace dialog, it passes no existing
 * chord.
 */
package fleet.plugins.keymap.frontend

import com.jetbrains.rhizomedb.ChangeScope

import fleet.common.document.DocumentRetainerEntity
import fleet.plugins.keymap.frontend.dialog.showAddShortcutDialog

import elnovia.model.Trigger

internal class KeymapTabEntityBindingContextMenuItemsClosure2x1(
  private val keymapChanger: JsonKeymapChanger,
  private val trigger: Trigger,
  private val documentRetainer: DocumentRetainerEntity,
) : (ChangeScope) -> Unit {
  override fun invoke(changeAsync: ChangeScope) {
    run {
      changeAsync.showAddShortcutDialog(
        changer = keymapChanger,
        changingTrigger = trigger,
        retainer = documentRetainer
      )
    }
  }
}
