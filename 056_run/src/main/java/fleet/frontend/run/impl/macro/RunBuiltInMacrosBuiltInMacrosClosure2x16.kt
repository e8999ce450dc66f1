/*
 * Expands to the one-based line holding the primary caret's offset, not its selection, in the last
 * shown editor, or null.
 */
package fleet.frontend.run.impl.macro

import andel.text.textLines
import fleet.frontend.editor.multiCaret
import fleet.frontend.run.api.macro.MacroEvaluationScope

internal object RunBuiltInMacrosBuiltInMacrosClosure2x16 : (MacroEvaluationScope) -> String? {
  override fun invoke(scope: MacroEvaluationScope): String? {
    return getLastEditor()?.let { editor ->
      (editor.document.text.view().textLines().offsetToLineNumber(editor.multiCaret.primaryCaret.offset) + 1).toString()
    }
  }
}
