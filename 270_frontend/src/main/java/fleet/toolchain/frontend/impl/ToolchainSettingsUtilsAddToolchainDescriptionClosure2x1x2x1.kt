/*
 * Checks whether a provided-toolchains entity's list has drifted from a list captured earlier.
 */
package fleet.toolchain.frontend.impl

import fleet.toolchain.common.impl.ProvidedToolchainsEntity
import fleet.toolchain.protocol.ToolchainDescription

internal class ToolchainSettingsUtilsAddToolchainDescriptionClosure2x1x2x1(private val providedToolchainsFromSetting: ProvidedToolchainsEntity, private val existingToolchains: List<ToolchainDescription>) : () -> Boolean {
  override fun invoke(): Boolean {
    // Uses a structural != comparison, so this returns true when the entity's current toolchains
    // no longer equal the captured list.
    return providedToolchainsFromSetting.toolchains != existingToolchains
  }
}
