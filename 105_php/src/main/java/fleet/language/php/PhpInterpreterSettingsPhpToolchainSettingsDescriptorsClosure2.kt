/*
 * Describes the Composer executables toolchain entry: it sets the entry's display name and
 * add-button label, attaches a presenter, and binds the Composer executables settings key together
 * with a second helper object.
 */
package fleet.language.php

import fleet.php.common.phpComposerExecutablesSettingsKey
import fleet.toolchain.frontend.api.ToolchainDescriptorBuilder

internal object PhpInterpreterSettingsPhpToolchainSettingsDescriptorsClosure2 : (ToolchainDescriptorBuilder) -> ToolchainDescriptorBuilder.Transformer {
  override fun invoke(toolchainSettingsDescriptor: ToolchainDescriptorBuilder): ToolchainDescriptorBuilder.Transformer =
    with(toolchainSettingsDescriptor) {
      longName = "PHP Composer"
      addButtonText = "Add Composer Executable\u2026"
      presenter(PhpInterpreterSettingsPhpToolchainSettingsDescriptorsClosure2x1)
      useSettingsKey(phpComposerExecutablesSettingsKey, PhpInterpreterSettingsPhpToolchainSettingsDescriptorsClosure2x2)
    }
}
