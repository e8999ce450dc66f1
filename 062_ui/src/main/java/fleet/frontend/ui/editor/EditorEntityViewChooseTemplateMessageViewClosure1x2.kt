/*
 * Renders a one-row hint offering to choose a file template, followed by a link whose activation
 * runs EditorEntityViewChooseTemplateMessageViewClosure1x2x2.
 */
package fleet.frontend.ui.editor

import androidx.compose.runtime.Composable
import androidx.compose.foundation.layout.RowScope
import fleet.compose.theme.components.UiText
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.theme
import elnovia.model.CommonTrigger
import elnovia.ui.components.editor.editorTextSpec
import elnovia.ui.components.triggerToShortcut
import elnovia.ui.text.Link

internal object EditorEntityViewChooseTemplateMessageViewClosure1x2 : @Composable (RowScope) -> Unit {
  @Composable
  override fun invoke(scope: RowScope) {
    with(scope) {
      val template = triggerToShortcut(CommonTrigger.QuickFixes)
      val style = editorTextSpec()
      // With no shortcut bound to QuickFixes the hint reads just "Choose". The trailing
      // non-breaking space keeps the gap before the link from becoming a line break.
      UiText(if (template != null) "Press $template to choose\u00a0"
             else "Choose\u00a0",
             color = theme.get(ThemeKeys.textDimmed), style = style)
      Link("file template", style = style, onActivation = EditorEntityViewChooseTemplateMessageViewClosure1x2x2)
    }
  }
}
