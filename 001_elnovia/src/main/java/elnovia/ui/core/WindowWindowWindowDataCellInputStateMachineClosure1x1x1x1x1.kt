/*
 * Creates a new InputStateMachine from the keymap of chords to triggers and the input sequence
 * timeout each time it is invoked; the context is not used.
 */
package elnovia.ui.core

import elnovia.ElnoviaContext
import elnovia.model.Trigger
import elnovia.ui.events.Chord
import elnovia.ui.events.InputStateMachine

internal class WindowWindowWindowDataCellInputStateMachineClosure1x1x1x1x1(
  private val keymap: Map<Chord, Set<Trigger>>,
  private val inputSequenceTimeout: Long,
) : (ElnoviaContext) -> InputStateMachine {
  override fun invoke(context: ElnoviaContext) = InputStateMachine(keymap, inputSequenceTimeout)
}
