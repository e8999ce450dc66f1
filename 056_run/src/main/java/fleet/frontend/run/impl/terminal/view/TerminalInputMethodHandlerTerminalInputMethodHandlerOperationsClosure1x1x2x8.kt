/*
 * Passes input-method text changes on to the terminal. letIfIs runs the body only for text-changed
 * events, so other event kinds do nothing. The composed text goes to updateComposableText, and any
 * committed text is sent to the input channel as UTF-8 bytes.
 */
package fleet.frontend.run.impl.terminal.view

import fleet.rpc.core.Blob

import kotlinx.coroutines.channels.SendChannel

import elnovia.windowManagement.api.Event
import elnovia.windowManagement.api.InputMethodEvent
import elnovia.windowManagement.api.letIfIs
import elnovia.windowManagement.extensions.TextChanged
import elnovia.windowManagement.extensions.TextChangedInputMethodEvent
import elnovia.windowManagement.extensions.committedText
import elnovia.windowManagement.extensions.composedText

internal class TerminalInputMethodHandlerTerminalInputMethodHandlerOperationsClosure1x1x2x8(
  private val updateComposableText: (String) -> Unit,
  private val input: SendChannel<Blob>
) : (Event<InputMethodEvent>) -> Unit {
  override fun invoke(event: Event<InputMethodEvent>) {
    event.letIfIs(InputMethodEvent.TextChanged) { textChangedEvent: Event<TextChangedInputMethodEvent> ->
      updateComposableText(textChangedEvent.composedText)
      if (textChangedEvent.committedText.isNotEmpty()) {
        // trySend does not suspend, so the handler returns at once, and its result is not
        // inspected.
        input.trySend(Blob(textChangedEvent.committedText.toByteArray(Charsets.UTF_8)))
      }
    }
  }

}
