package fleet.ai.frontend.view

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.RowScope

// Row content shown after an interrupted generation: offers the regenerate action.
internal object AiChatMessageGenerationStoppedClosure : @Composable (RowScope) -> Unit {
  /**
   * Both flags are fixed, so this button is never disabled and never treated as the first message.
   */
  @Composable override fun invoke(row: RowScope): Unit = with(row) {
    RegenerateButton(false, false)
  }
}
