/*
 * Expands to the one-based column where the primary caret's selection ends in the last shown
 * editor. It yields null without an editor.
 */
package fleet.frontend.run.impl.macro

import andel.text.textLines
import fleet.frontend.editor.multiCaret
import fleet.frontend.run.api.macro.MacroEvaluationScope

internal object RunBuiltInMacrosBuiltInMacrosClosure2x15 : (MacroEvaluationScope) -> String? {
  override fun invoke(scope: MacroEvaluationScope): String? {
    return getLastEditor()?.let { editor ->
      (editor.document.text.view().textLines().offsetToColumnPosition(editor.multiCaret.primaryCaret.selection.end).column + 1).toString()
    }
  }
}
