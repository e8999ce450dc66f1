/*
 * Expands to the text covered by the primary caret's selection in the last shown editor. It yields
 * null when no editor view has been shown.
 */
package fleet.frontend.run.impl.macro

import andel.text.substring
import fleet.frontend.editor.multiCaret
import fleet.frontend.run.api.macro.MacroEvaluationScope

internal object RunBuiltInMacrosBuiltInMacrosClosure2x11 : (MacroEvaluationScope) -> String? {
  override fun invoke(scope: MacroEvaluationScope): String? {
    return getLastEditor()?.let { editor ->
      editor.document.text.substring(
        editor.multiCaret.primaryCaret.selection
      )
    }
  }
}
