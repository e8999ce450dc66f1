/*
 * Labels a toolchain "Auto-Detected" only when it equals, by ==, the current selection's detected
 * toolchain, and returns null for every other toolchain.
 */
package fleet.frontend.settings.layout

import fleet.toolchain.frontend.impl.ToolchainSelection
import fleet.toolchain.protocol.ToolchainDescription

internal class ComponentsSdkChooserClosure1x1x4(
    private val currentSelection: ToolchainSelection,
) : (ToolchainDescription) -> String? {
    override fun invoke(it: ToolchainDescription): String? = if (it == currentSelection.detected) "Auto-Detected" else null
}
