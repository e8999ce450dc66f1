package fleet.frontend.run.impl.macro

import andel.text.textLines
import fleet.frontend.editor.multiCaret
import fleet.frontend.run.api.macro.MacroEvaluationScope

internal object RunBuiltInMacrosBuiltInMacrosClosure2x14 : (MacroEvaluationScope) -> String? {
  override fun invoke(scope: MacroEvaluationScope): String? {
    // Columns count from zero, so one is added: a selection starting at a line's first character
    // reports 1.
    return getLastEditor()?.let { editor ->
      (editor.document.text.view().textLines().offsetToColumnPosition(editor.multiCaret.primaryCaret.selection.start).column + 1).toString()
    }
  }
}
