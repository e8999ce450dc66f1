/*
 * Initial-value supplier for the current chord state: the empty chord, which the Save button
 * treats as nothing recorded.
 */
package fleet.plugins.keymap.frontend.dialog

import elnovia.ui.events.Chord

internal object ChangeDialogConsumeChordAndDoCurrentChordStateClosure : () -> Chord {
  override fun invoke(): Chord = Chord.emptyChord
}
