package fleet.ai.frontend.view

import elnovia.StateCell
import elnovia.ui.events.HandlerScope

/**
 * Button handler that asks the list to scroll to the end by setting the shared command cell to
 * Unit.
 */
internal class AiChatStatusAndScrollButtonsClosure2x1x1x1x2x1x1x1x1x1(
  private val scrollToTheEndCommand: StateCell<Unit?>,
) : (HandlerScope) -> Unit {
  override fun invoke(roundGhostButton: HandlerScope) {
    scrollToTheEndCommand.update { }
  }
}
