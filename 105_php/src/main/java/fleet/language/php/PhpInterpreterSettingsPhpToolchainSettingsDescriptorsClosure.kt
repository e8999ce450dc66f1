/*
 * Sets up the PHP interpreter toolchain descriptor with a long name, a title presenter and a
 * settings-key binding to findPhpInterpreter, and returns the resulting transformer.
 */
package fleet.language.php

import fleet.php.common.phpVersion
import fleet.php.common.phpInterpretersSettingsKey
import fleet.toolchain.frontend.api.ToolchainDescriptorBuilder

internal object PhpInterpreterSettingsPhpToolchainSettingsDescriptorsClosure :
  (ToolchainDescriptorBuilder) -> ToolchainDescriptorBuilder.Transformer {
  override fun invoke(builder: ToolchainDescriptorBuilder): ToolchainDescriptorBuilder.Transformer {
    builder.longName = "PHP Interpreter"
    builder.presenter { toolchainDescription ->
      val version = toolchainDescription.properties.phpVersion
      // Name "php" with version "8.2" gives "php 8.2"; a null version leaves just the name.
      title = if (version != null) "${toolchainDescription.name} $version" else toolchainDescription.name
    }
    return builder.useSettingsKey(phpInterpretersSettingsKey, ::findPhpInterpreter)
  }
}
