/*
 * Forwards the received ClosureContext unchanged to the wrapped click handler, adding no behavior
 * of its own.
 */
package fleet.compose.theme.components.button

import elnovia.ClosureContext

internal class ButtonComposeButtonClosure2x1(
  private val onClickHandler: (ClosureContext) -> Unit,
) : (ClosureContext) -> Unit {
  override fun invoke(buttonContextAction: ClosureContext) {
    onClickHandler(buttonContextAction)
  }
}
