/*
 * Produces the one-based column of the primary caret in the last editor, or null when no editor is
 * available.
 */
package fleet.frontend.run.impl.macro

import andel.text.textLines
import fleet.frontend.editor.multiCaret
import fleet.frontend.run.api.macro.MacroEvaluationScope

internal object RunBuiltInMacrosBuiltInMacrosClosure2x17 : (MacroEvaluationScope) -> String? {
  override fun invoke(scope: MacroEvaluationScope): String? {
    // The column from offsetToColumnPosition is shifted by one, so a column of 4 is returned as
    // the string "5".
    return getLastEditor()?.let {
      (it.document.text.view().textLines().offsetToColumnPosition(it.multiCaret.primaryCaret.offset).column + 1L)
        .toString()
    }
  }
}
