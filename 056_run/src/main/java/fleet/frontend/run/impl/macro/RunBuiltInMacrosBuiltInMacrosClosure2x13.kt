/*
 * Expands to the one-based line number where the primary caret's selection ends in the last shown
 * editor, or null when there is none.
 */
package fleet.frontend.run.impl.macro

import andel.text.textLines
import fleet.frontend.editor.multiCaret
import fleet.frontend.run.api.macro.MacroEvaluationScope

internal object RunBuiltInMacrosBuiltInMacrosClosure2x13 : (MacroEvaluationScope) -> String? {
  override fun invoke(scope: MacroEvaluationScope): String? {
    return getLastEditor()?.let { editor ->
      (editor.document.text.view().textLines().offsetToLineNumber(editor.multiCaret.primaryCaret.selection.end) + 1).toString()
    }
  }
}
