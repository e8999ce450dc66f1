/*
 * Renders the message shown when an editor has no language chosen, asking the user to pick one.
 * The row shows dimmed text naming the quick-fixes shortcut followed by a link. When no shortcut
 * is bound, it shows only a capitalized link, and each of the two links has its own click handler.
 * The enclosing box also registers a Choose Language context action, so the quick-fixes trigger
 * can act on this view.
 */
package fleet.frontend.ui.editor

import androidx.compose.runtime.Composable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import fleet.compose.foundation.contextActions
import fleet.compose.theme.components.UiText
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.theme
import fleet.util.openmap.BoundedOpenMap
import elnovia.ElnoviaContext
import elnovia.model.Action
import elnovia.model.ActionPresentation
import elnovia.model.CommonDataKeys
import elnovia.model.CommonTrigger
import elnovia.model.Propagate
import elnovia.ui.components.editor.EditorData
import elnovia.ui.components.editor.editorTextSpec
import elnovia.ui.components.triggerToShortcut
import elnovia.ui.text.Link

internal object EditorEntityViewSelectLanguageMessageViewClosure : @Composable (ElnoviaContext, BoundedOpenMap<EditorData, Any>) -> Unit {
  @Composable
  override fun invoke(context: ElnoviaContext, it: BoundedOpenMap<EditorData, Any>) {
    context.apply {
      // The action needs an editor model in context. On the quick-fixes trigger it runs
      // EditorEntityViewSelectLanguageMessageViewClosure1x1 only when
      // EditorEntityViewSelectLanguageMessageViewClosure1x2 returns true; otherwise it returns
      // Propagate.CONTINUE so the trigger goes on to other handlers.
      Box(contentAlignment = Alignment.TopStart,
          modifier = Modifier.contextActions(
            Action(
              id = EditorViewActionIds.ChooseLanguage.id,
              presentation = ActionPresentation(name = "Choose Language"),
              requirements = setOf(CommonDataKeys.editorModel),
              triggers = setOf(CommonTrigger.QuickFixes),
              perform = { context ->
                if (EditorEntityViewSelectLanguageMessageViewClosure1x2(context)) EditorEntityViewSelectLanguageMessageViewClosure1x1(context) else Propagate.CONTINUE
              }
            ),
          )) {
        Row(verticalAlignment = Alignment.Bottom) {
          val quickFixesShortcut = triggerToShortcut(CommonTrigger.QuickFixes)
          val spec = editorTextSpec()

          // A null shortcut means no key is bound, so the "Press ... to" sentence would have no
          // key to name.
          if (quickFixesShortcut != null) {
            // The non-breaking space keeps "to" on the same line as the link that follows it.
            UiText("Press $quickFixesShortcut to\u00A0", color = theme[ThemeKeys.textDimmed], textSpec = spec)
            Link("select language", textSpec = spec, onClick = EditorEntityViewSelectLanguageMessageViewClosure1x3x1x1)
          }
          else {
            Link("Select language", textSpec = spec, onClick = EditorEntityViewSelectLanguageMessageViewClosure1x3x1x2)
          }
        }
      }
    }
  }
}
