/*
 * Returns everything after the first dot, so archive.tar.gz gives tar.gz; takeIf makes names
 * without a dot give null.
 */
package fleet.frontend.run.impl.macro

import fleet.frontend.run.api.macro.MacroEvaluationScope

internal object RunBuiltInMacrosBuiltInMacrosClosure2x7 : (MacroEvaluationScope) -> String? {
  override fun invoke(scope: MacroEvaluationScope): String? {
    return lastFilePath?.name?.takeIf { '.' in it }?.substringAfter('.')
  }
}
