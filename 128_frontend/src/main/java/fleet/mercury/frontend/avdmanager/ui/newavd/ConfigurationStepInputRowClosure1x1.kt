/*
 * Passes the new text from a text input's change event to onChange, without using the handler
 * scope.
 */
package fleet.mercury.frontend.avdmanager.ui.newavd

import elnovia.ui.events.HandlerScope

internal class ConfigurationStepInputRowClosure1x1(private val onChange: (String) -> Unit) : (HandlerScope, String) -> Unit {
  override fun invoke(textInputModel: HandlerScope, text: String) {
    onChange(text)
  }
}
