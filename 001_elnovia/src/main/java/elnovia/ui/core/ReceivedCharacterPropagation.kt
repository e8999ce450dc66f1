/*
 * Adapts the UI root into the callback the input state machine uses to deliver entered text,
 * returning its propagation decision.
 */
package elnovia.ui.core

import fleet.compose.foundation.input.InputEvent
import elnovia.model.Propagate
import elnovia.ui.events.handleEnteredText

internal class ReceivedCharacterPropagation(private val uiRoot: UIRoot) : (InputEvent.TextEntered) -> Propagate {
  override fun invoke(it: InputEvent.TextEntered) = uiRoot.handleEnteredText(it)
}
