/*
 * Reports the lowercase operating system name of the file service behind the optional file
 * address, falling back to the local file service.
 */
package fleet.frontend.run.impl.macro

import fleet.api.FileAddress
import fleet.common.fs.fsService
import fleet.frontend.fsd.localFsServiceOrNull
import fleet.frontend.run.api.macro.MacroEvaluationScope
import fleet.frontend.run.api.macro.MacroRequirement

internal class RunBuiltInMacrosBuiltInMacrosClosure2x2(
  private val fileAddr: MacroRequirement.Optional<FileAddress>,
) : (MacroEvaluationScope) -> String? {

  override fun invoke(scope: MacroEvaluationScope): String? {
    // The fallback is used when the address is absent or fsService() yields null; if
    // localFsServiceOrNull is also null, the macro returns null.
    val fs = scope.getValue(fileAddr)?.let {
      it.fsService()
    } ?: localFsServiceOrNull
    return fs?.os?.name?.lowercase()
  }

}
