/*
 * Replaces the dialog's old chord with the newly entered chord for the dialog's trigger, handing
 * the keymap edit to the dialog's changer.
 */
package fleet.plugins.keymap.frontend.dialog

import kotlinx.coroutines.CoroutineScope
import elnovia.ui.events.Chord

internal class ChangeDialogReplaceBindingDialogClosure1x1(private val dialog: ReplaceBindingDialogEntity,
                                                          private val chord: Chord) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    dialog.keymapChanger.replaceBinding(dialog.oldChord, chord, dialog.trigger)
  }
}
