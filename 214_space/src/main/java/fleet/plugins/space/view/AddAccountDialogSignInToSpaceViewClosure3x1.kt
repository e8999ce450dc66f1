/*
 * Text-change handler that ignores the old value and stores the new input, passed through
 * addProtocolIfNeeded, in the server cell.
 */
package fleet.plugins.space.view

import elnovia.StateCell
import elnovia.ui.events.HandlerScope

internal class AddAccountDialogSignInToSpaceViewClosure3x1(private val server: StateCell<String?>) : (HandlerScope, String) -> Unit {

  override fun invoke(textInput: HandlerScope, newValue: String) {
    server.update { addProtocolIfNeeded(newValue) }
  }
}
