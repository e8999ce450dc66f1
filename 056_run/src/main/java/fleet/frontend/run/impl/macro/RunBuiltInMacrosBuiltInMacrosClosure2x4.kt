/*
 * Returns the name of lastFilePath, or null when there is no last file path.
 */
package fleet.frontend.run.impl.macro

import fleet.frontend.run.api.macro.MacroEvaluationScope

internal object RunBuiltInMacrosBuiltInMacrosClosure2x4 : (MacroEvaluationScope) ->
String? {
  override fun invoke(scope: MacroEvaluationScope): String? {
    return lastFilePath?.name
  }
}
