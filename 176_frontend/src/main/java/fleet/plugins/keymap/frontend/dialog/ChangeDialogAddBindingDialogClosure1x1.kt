/*
 * Suspend closure that, when run, adds the captured chord as a binding for the dialog's trigger
 * through its keymap changer.
 */
package fleet.plugins.keymap.frontend.dialog

import kotlinx.coroutines.CoroutineScope
import elnovia.ui.events.Chord

internal class ChangeDialogAddBindingDialogClosure1x1(
  private val dialog: AddBindingDialogEntity,
  private val chord: Chord,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    dialog.keymapChanger.addBinding(chord, dialog.trigger)
  }
}
