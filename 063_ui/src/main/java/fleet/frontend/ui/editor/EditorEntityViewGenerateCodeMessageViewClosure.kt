/*
 * Row content that shows a dimmed "Press <shortcut> to" hint followed by a "generate code" link
 * when the inline AI prompt action has a shortcut. If the action has no shortcut, the row stays
 * empty.
 */
package fleet.frontend.ui.editor

import androidx.compose.runtime.Composable
import androidx.compose.foundation.layout.RowScope
import fleet.compose.theme.components.UiText
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.theme
import fleet.frontend.ai.AiFrontendActionIds
import elnovia.model.performAction
import elnovia.ui.components.editor.editorTextSpec
import elnovia.ui.components.triggerToShortcut
import elnovia.ui.text.Link

internal object EditorEntityViewGenerateCodeMessageViewClosure : @Composable (RowScope) -> Unit {
  @Composable
  override fun invoke(row: RowScope) {
    with(row) {
      val shortcutHintToTrigger =
        triggerToShortcut(AiFrontendActionIds.toggleInlineAiPrompt.id)

      // Both pieces use the same editor text spec, so the hint and the link look alike.
      val textSpec = editorTextSpec()
      // The non-breaking space at the end of the hint keeps "to" on the same line as the link.
      if (shortcutHintToTrigger != null) {
        UiText(
          text = "Press $shortcutHintToTrigger to\u00A0",
          color = theme[ThemeKeys.textDimmed],
          textSpec = textSpec,
        )
        // A click performs the same action whose shortcut the hint shows.
        Link(
          text = "generate code",
          textSpec = textSpec,
          onClick = { actionContext.performAction(AiFrontendActionIds.toggleInlineAiPrompt.id) },
        )
      }
    }
  }
}
