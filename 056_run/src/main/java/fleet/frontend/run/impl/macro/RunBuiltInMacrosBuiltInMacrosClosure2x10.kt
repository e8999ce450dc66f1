package fleet.frontend.run.impl.macro

import fleet.api.parent
import fleet.frontend.run.api.macro.MacroEvaluationScope

/**
 * Yields the name of the parent directory of the last shown editor's file, or null.
 */
internal object RunBuiltInMacrosBuiltInMacrosClosure2x10 : (MacroEvaluationScope) -> String? {
  override fun invoke(scope: MacroEvaluationScope): String? =
    getLastFilePath()?.parent()?.name
}
