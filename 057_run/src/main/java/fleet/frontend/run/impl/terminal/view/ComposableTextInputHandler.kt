package fleet.frontend.run.impl.terminal.view

import elnovia.StateCell
import elnovia.set

/** Keeps the text an input method is composing in [composableTextCell], where the terminal's key input reads it. */
internal class ComposableTextInputHandler(
  private val composableTextCell: StateCell<String>,
) : (String) -> Unit {
  override fun invoke(composableText: String) {
    composableTextCell.set(composableText)
  }
}
