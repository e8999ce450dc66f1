/*
 * Shows, in a row, the hint "Press <shortcut> to generate code", using the shortcut that
 * triggerToShortcut finds for the inline AI prompt toggle action. One text spec is resolved first
 * and passed to both the dimmed text and the link so they match. Each UI call sits between a
 * Runtime.enterScope and exitScope pair keyed by its own number. When no shortcut is found,
 * nothing is drawn.
 */
package fleet.frontend.ui.editor

import androidx.compose.foundation.layout.RowScope
import androidx.compose.ui.graphics.Color

import fleet.compose.theme.components.UiText_1ODQ_eA
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.theme
import fleet.frontend.ai.AiFrontendActionIds

import elnovia.ElnoviaContext
import elnovia.ReadScope
import elnovia.impl.Runtime
import elnovia.model.Trigger
import elnovia.ui.components.editor.editorTextSpec
import elnovia.ui.components.triggerToShortcut
import elnovia.ui.text.Link_ElI5_7k

internal object EditorEntityViewGenerateCodeMessageViewClosure : Function1<RowScope, Unit> {
  override fun invoke(row: RowScope) {
    // A null result here suppresses the whole hint.
    val shortcut = triggerToShortcut(row as ReadScope, AiFrontendActionIds.toggleInlineAiPrompt.id as Trigger)
    val spec = run {
      Runtime.enterScope(row as ElnoviaContext, 234)
      val textSpec = editorTextSpec(row as ElnoviaContext)
      Runtime.exitScope(row as ElnoviaContext)
      textSpec
    }
    if (shortcut != null) {
      run {
        Runtime.enterScope(row as ElnoviaContext, 235)
        // The no-break space after "to" keeps it on the same line as the link.
        UiText_1ODQ_eA(
           row as ElnoviaContext,
           "Press ${shortcut} to\u00A0",
           (row as ReadScope).theme.get(ThemeKeys.textDimmed) as Color,
           textSpec = spec
        )
        Runtime.exitScope(row as ElnoviaContext)
      }
      run {
        Runtime.enterScope(row as ElnoviaContext, 236)
        Link_ElI5_7k(
           row as ElnoviaContext,
           "generate code",
           spec = spec,
           onClick = Runtime.closure(arrayOf<Any?>(), EditorEntityViewGenerateCodeMessageViewClosure1x1x1)
        )
        Runtime.exitScope(row as ElnoviaContext)
      }
    }
  }
}
