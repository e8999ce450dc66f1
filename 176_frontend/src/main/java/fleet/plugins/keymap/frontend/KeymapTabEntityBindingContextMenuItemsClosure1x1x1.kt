/*
 * Holds a keymap changer, a trigger, a chord and a document retainer. When invoked with a change
 * scope, it opens the replace-shortcut dialog in that scope, passing the chord as the key to
 * replace on that trigger.
 */
package fleet.plugins.keymap.frontend

import com.jetbrains.rhizomedb.ChangeScope

import fleet.common.document.DocumentRetainerEntity
import fleet.plugins.keymap.frontend.dialog.showReplaceShortcutDialog

import elnovia.model.Trigger
import elnovia.ui.events.Chord

internal class KeymapTabEntityBindingContextMenuItemsClosure1x1x1(
  private val keymapChanger: JsonKeymapChanger,
  private val trigger: Trigger,
  private val chord: Chord,
  private val documentRetainer: DocumentRetainerEntity,
) : (ChangeScope) -> Unit {
  override fun invoke(changeAsync: ChangeScope) {
    run {
      changeAsync.showReplaceShortcutDialog(
        changer = keymapChanger,
        changingTrigger = trigger,
        replacingKey = chord,
        retainer = documentRetainer
      )
    }
  }
}
