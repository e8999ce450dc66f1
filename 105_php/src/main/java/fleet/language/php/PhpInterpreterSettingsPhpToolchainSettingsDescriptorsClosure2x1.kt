/*
 * Writes a toolchain description's display title onto a presenter, using the same
 * name-plus-version rule as the interpreter descriptor's presenter block.
 */
package fleet.language.php

import fleet.php.common.phpVersion
import fleet.toolchain.frontend.api.ToolchainDescriptorBuilder
import fleet.toolchain.protocol.ToolchainDescription

internal object PhpInterpreterSettingsPhpToolchainSettingsDescriptorsClosure2x1 :
  (ToolchainDescriptorBuilder.Presenter, ToolchainDescription) -> Unit {
  override fun invoke(presenter: ToolchainDescriptorBuilder.Presenter, toolchainDescription: ToolchainDescription) {
    val version = toolchainDescription.properties.phpVersion
    // Only a null version falls back to the bare name.
    presenter.title = if (version != null) "${toolchainDescription.name} $version" else toolchainDescription.name
  }
}
