/*
 * Returns lastFilePath rendered by joinToString() with default arguments, or null when
 * lastFilePath is null.
 */
package fleet.frontend.run.impl.macro

import fleet.frontend.run.api.macro.MacroEvaluationScope

internal object RunBuiltInMacrosBuiltInMacrosClosure2x3 : (MacroEvaluationScope) -> String? {
  override fun invoke(scope: MacroEvaluationScope): String? {
    return lastFilePath?.joinToString()
  }
}
