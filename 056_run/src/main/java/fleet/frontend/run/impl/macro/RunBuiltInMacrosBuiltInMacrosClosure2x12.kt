package fleet.frontend.run.impl.macro

import andel.text.textLines
import fleet.frontend.editor.multiCaret
import fleet.frontend.run.api.macro.MacroEvaluationScope

internal object RunBuiltInMacrosBuiltInMacrosClosure2x12 : (MacroEvaluationScope) -> String? {
  override fun invoke(scope: MacroEvaluationScope): String? {
    // offsetToLineNumber counts from zero, so one is added; a selection starting on the first line
    // reports 1.
    return getLastEditor()?.let { editor ->
      (editor.document.text.view().textLines().offsetToLineNumber(editor.multiCaret.primaryCaret.selection.start) + 1).toString()
    }
  }
}
