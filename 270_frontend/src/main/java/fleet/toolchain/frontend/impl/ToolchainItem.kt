/*
 * Panel rows: either one described toolchain or the single add entry.
 */
package fleet.toolchain.frontend.impl

import fleet.toolchain.protocol.ToolchainDescription

sealed interface ToolchainItem {
  data class SingleEntry(val toolchain: ToolchainDescription) : ToolchainItem
  data object AddToolchain : ToolchainItem
}
