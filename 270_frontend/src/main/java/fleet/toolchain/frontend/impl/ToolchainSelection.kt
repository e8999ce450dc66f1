package fleet.toolchain.frontend.impl

import fleet.toolchain.protocol.ToolchainDescription

/**
 * The result of detection and the current user override.
 * [effective] aka selected toolchain is override if present, otherwise the detected one.
 */
data class ToolchainSelection(
  val detected: ToolchainDescription?,
  val overridden: ToolchainDescription?,
) {
  /**
   * A user override always wins, even when detection found something. Both are null when neither
   * exists.
   */
  val effective: ToolchainDescription? get() = overridden ?: detected
  /**
   * This depends only on the override, not on whether it differs from the detected one.
   */
  val isUserSelected: Boolean get() = overridden != null
}
