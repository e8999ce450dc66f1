/*
 * Shows, in a row, a prompt to pick a language, tied to the shortcut for the QuickFixes trigger.
 * One text spec is resolved up front and shared by every piece drawn. With a shortcut it draws
 * dimmed "Press <shortcut> to" followed by a "select language" link. Without one it falls back to
 * a lone "Select language" link, so a link is drawn in both cases. Every UI call is bracketed by
 * Runtime.enterScope and exitScope with a distinct number.
 */
package fleet.frontend.ui.editor

import androidx.compose.runtime.Composable
import androidx.compose.foundation.layout.RowScope
import androidx.compose.ui.graphics.Color

import fleet.compose.theme.components.UiText_1ODQ_eA
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.theme

import elnovia.ElnoviaContext
import elnovia.ReadScope
import elnovia.impl.Runtime
import elnovia.model.CommonTrigger
import elnovia.model.Trigger
import elnovia.ui.components.editor.editorTextSpec
import elnovia.ui.components.triggerToShortcut
import elnovia.ui.text.Link_ElI5_7k

internal object EditorEntityViewSelectLanguageMessageViewClosure1x3x1 : @Composable (RowScope) -> Unit {
  @Composable
  override fun invoke(row: RowScope) {
    // Null here selects the fallback branch below.
    val shortcut = triggerToShortcut(row as ReadScope, CommonTrigger.QuickFixes as Trigger)
    val spec = run {
      Runtime.enterScope(row as ElnoviaContext, 229)
      val textSpec = (row as ElnoviaContext).editorTextSpec()
      Runtime.exitScope(row as ElnoviaContext)
      textSpec
    }
    if (shortcut != null) {
      run {
        Runtime.enterScope(row as ElnoviaContext, 230)
        UiText_1ODQ_eA(
           row as ElnoviaContext,
           "Press ${shortcut} to\u00A0",
           (row as ReadScope).theme.get(ThemeKeys.textDimmed) as Color,
           textSpec = spec
        )
        Runtime.exitScope(row as ElnoviaContext)
      }
      run {
        Runtime.enterScope(row as ElnoviaContext, 231)
        // This link and the fallback link use different click closures, and neither closure
        // captures any values.
        Link_ElI5_7k(
           row as ElnoviaContext,
           "select language",
           spec = spec,
           onClick = Runtime.closure(arrayOf<Any?>(), EditorEntityViewSelectLanguageMessageViewClosure1x3x1x1)
        )
        Runtime.exitScope(row as ElnoviaContext)
      }
    } else {
      // The link text is capitalised here because no "Press ... to" text comes before it.
      Runtime.enterScope(row as ElnoviaContext, 232)
      Link_ElI5_7k(
         row as ElnoviaContext,
         "Select language",
         spec = spec,
         onClick = Runtime.closure(arrayOf<Any?>(), EditorEntityViewSelectLanguageMessageViewClosure1x3x1x2)
      )
      Runtime.exitScope(row as ElnoviaContext)
    }
  }
}
