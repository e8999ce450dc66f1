/*
 * Returns the file name up to its first dot, so archive.tar.gz gives archive; dotless names stay
 * whole.
 */
package fleet.frontend.run.impl.macro

import fleet.frontend.run.api.macro.MacroEvaluationScope

internal object RunBuiltInMacrosBuiltInMacrosClosure2x5 : (MacroEvaluationScope) -> String? {
  override fun invoke(scope: MacroEvaluationScope): String? {
    return lastFilePath?.name?.substringBefore('.')
  }
}
