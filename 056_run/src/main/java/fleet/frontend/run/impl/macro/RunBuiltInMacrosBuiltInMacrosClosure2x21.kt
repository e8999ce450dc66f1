/*
 * Returns the name of the workspace root entity that findWorkspaceRootEntity finds for the
 * optional file address.
 */
package fleet.frontend.run.impl.macro

import fleet.api.FileAddress
import fleet.common.fs.findWorkspaceRootEntity
import fleet.common.fs.name
import fleet.frontend.run.api.macro.MacroEvaluationScope
import fleet.frontend.run.api.macro.MacroRequirement

internal class RunBuiltInMacrosBuiltInMacrosClosure2x21(
  private val fileAddr: MacroRequirement.Optional<FileAddress>,
) : (MacroEvaluationScope) -> String? {

  override fun invoke(scope: MacroEvaluationScope): String? {
    // Yields null when the address is absent or no root entity is found.
    return scope.getValue(fileAddr)?.let { findWorkspaceRootEntity(it) }?.name()
  }
}
