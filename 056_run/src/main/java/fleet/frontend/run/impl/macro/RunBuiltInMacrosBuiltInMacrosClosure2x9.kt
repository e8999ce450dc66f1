/*
 * Returns the parent of lastFilePath rendered by joinToString() defaults, or null when
 * lastFilePath or its parent is absent.
 */
package fleet.frontend.run.impl.macro

import fleet.api.parent
import fleet.frontend.run.api.macro.MacroEvaluationScope

internal object RunBuiltInMacrosBuiltInMacrosClosure2x9 : (MacroEvaluationScope) -> String? {
  override fun invoke(scope: MacroEvaluationScope): String? {
    return lastFilePath?.parent()?.joinToString()
  }
}
