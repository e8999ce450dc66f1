/*
 * State update that returns a new chord: the previous chord's inputs followed by the captured
 * keystroke.
 */
package fleet.plugins.keymap.frontend.dialog

import elnovia.ui.events.Chord
import elnovia.ui.events.Input

internal class ChangeDialogConsumeChordClosure1x3(private val keystroke: Input.Keystroke) : (Chord) -> Chord {
  override fun invoke(prev: Chord): Chord {
    return Chord(prev.inputs + keystroke)
  }
}
