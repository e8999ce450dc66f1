/*
 * Strips the last dot and what follows it, so archive.tar.gz gives archive.tar; dotless names stay
 * whole.
 */
package fleet.frontend.run.impl.macro

import fleet.frontend.run.api.macro.MacroEvaluationScope

internal object RunBuiltInMacrosBuiltInMacrosClosure2x6 : (MacroEvaluationScope) -> String? {
  override fun invoke(scope: MacroEvaluationScope): String? {
    return lastFilePath?.name?.substringBeforeLast('.')
  }
}
