/*
 * Expands to the path separator of the operating system behind the context file's service, or the
 * local service when there is none. It yields null when no service is found.
 */
package fleet.frontend.run.impl.macro

import fleet.api.FileAddress
import fleet.api.getSeparator
import fleet.common.fs.fsService
import fleet.frontend.fsd.localFsServiceOrNull
import fleet.frontend.run.api.macro.MacroEvaluationScope
import fleet.frontend.run.api.macro.MacroRequirement

internal class RunBuiltInMacrosBuiltInMacrosClosure2x1(private val fileAddr: MacroRequirement.Optional<FileAddress>) : (MacroEvaluationScope) -> String? {
  override fun invoke(scope: MacroEvaluationScope): String? =
    (scope.getValue(fileAddr)?.let(::fsService) ?: localFsServiceOrNull)?.os?.let(::getSeparator)?.toString()

}
