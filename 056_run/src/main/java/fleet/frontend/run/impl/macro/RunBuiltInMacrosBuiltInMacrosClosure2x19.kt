/*
 * Looks up the tempDir recorded for the host of the optional file address, using the
 * MacroValueSupportEntity keyed by that host id.
 */
package fleet.frontend.run.impl.macro

import com.jetbrains.rhizomedb.entity
import fleet.api.FileAddress
import fleet.frontend.run.api.macro.MacroEvaluationScope
import fleet.frontend.run.api.macro.MacroRequirement

internal class RunBuiltInMacrosBuiltInMacrosClosure2x19(
  private val fileAddr: MacroRequirement.Optional<FileAddress>,
) : (MacroEvaluationScope) -> String? {

  override fun invoke(scope: MacroEvaluationScope): String? {
    // The result is null when the address is absent, it has no hostId, or no entity exists for
    // that host.
    return scope.getValue(fileAddr)?.let {
      it.hostId?.let { hostId ->
        entity(MacroValueSupportEntity.hostIdAttr, hostId)?.tempDir
      }
    }
  }
}
