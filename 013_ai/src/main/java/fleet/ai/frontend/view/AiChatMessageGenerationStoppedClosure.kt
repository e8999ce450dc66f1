package fleet.ai.frontend.view

import androidx.compose.foundation.layout.RowScope

// Row content shown after an interrupted generation: offers the regenerate action.
internal object AiChatMessageGenerationStoppedClosure : (RowScope) -> Unit {
  /**
   * Both flags are fixed, so this button is never disabled and never treated as the first message.
   */
  override fun invoke(row: RowScope): Unit = with(row) {
    RegenerateButton(isFirstMessage = false, isDisabled = false)
  }
}
