/*
 * Supplies the window manager's current clipboard text as a macro value.
 */
package fleet.frontend.run.impl.macro

import fleet.frontend.run.api.macro.MacroEvaluationScope
import elnovia.windowManagement.extensions.clipboard
import elnovia.windowManagement.extensions.text
import elnovia.windowManagement.extensions.windowManager

internal object RunBuiltInMacrosBuiltInMacrosClosure2x18 : (MacroEvaluationScope) -> String? {
  override fun invoke(scope: MacroEvaluationScope): String? {
    // A null clipboard text is replaced with an empty string, so this macro never returns null.
    return windowManager().clipboard.text ?: ""
  }
}
