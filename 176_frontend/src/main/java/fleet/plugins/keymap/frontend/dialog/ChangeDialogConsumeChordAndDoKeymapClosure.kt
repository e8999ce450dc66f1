/*
 * Function object that returns the keymap from keymap(), mapping each chord to its set of
 * bindings; the context passed in is unused.
 */
package fleet.plugins.keymap.frontend.dialog

import fleet.frontend.keymap.KeymapBinding
import fleet.frontend.keymap.keymap

import elnovia.ElnoviaContext
import elnovia.ui.events.Chord

internal object ChangeDialogConsumeChordAndDoKeymapClosure : (ElnoviaContext) -> Map<Chord, Set<KeymapBinding>> {
  override fun invoke(context: ElnoviaContext): Map<Chord, Set<KeymapBinding>> = keymap()
}
