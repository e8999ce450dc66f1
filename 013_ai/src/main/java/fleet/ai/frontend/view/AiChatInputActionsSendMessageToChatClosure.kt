/*
 * Maps a text input value to the result of clearing it; the object holds no state.
 */
package fleet.ai.frontend.view

import elnovia.model.components.TextInputData

internal object AiChatInputActionsSendMessageToChatClosure : (TextInputData) -> TextInputData {
  override fun invoke(input: TextInputData) = input.clear()
}
