package fleet.frontend.keymap

import elnovia.ui.events.Input

// Number of mouse clicks in the binding's chord.
internal object KeymapEntityTriggerToPreferredChordClosure2x2 : (KeymapBinding) -> Comparable<*> {
  /**
   * Chords with fewer mouse clicks sort first when this count is the comparison key.
   */
  override fun invoke(keymapItem: KeymapBinding): Comparable<*> =
    keymapItem.chord.inputs.count { it is Input.MouseClick }
}
