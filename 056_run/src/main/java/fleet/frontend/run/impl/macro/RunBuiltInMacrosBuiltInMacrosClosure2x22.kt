/*
 * Returns the name of the grandparent of the optional file address, reached through two parent()
 * steps.
 */
package fleet.frontend.run.impl.macro

import fleet.api.FileAddress
import fleet.api.name
import fleet.api.parent
import fleet.frontend.run.api.macro.MacroEvaluationScope
import fleet.frontend.run.api.macro.MacroRequirement

internal class RunBuiltInMacrosBuiltInMacrosClosure2x22(
  private val fileAddr: MacroRequirement.Optional<FileAddress>,
) : (MacroEvaluationScope) -> String? {

  override fun invoke(scope: MacroEvaluationScope): String? {
    // The result is null when the address is absent or either parent() call yields null.
    return scope.getValue(fileAddr)?.parent()?.parent()?.name
  }
}
