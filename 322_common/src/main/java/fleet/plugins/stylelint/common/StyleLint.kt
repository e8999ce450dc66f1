package fleet.plugins.stylelint.common

import fleet.common.code.formatter.ExternalReformatTool
import fleet.plugins.javascript.common.JAVASCRIPT_CONFIGURATOR_ID
import fleet.toolchain.protocol.ToolchainKey
import fleet.toolchain.protocol.ToolchainKind

/**
 * Stylelint as an external reformat tool: the "stylelint" Node package installed in a JavaScript project root,
 * run for the style sheets matching its glob while its mode allows it.
 */
val styleLint: ExternalReformatTool = ExternalReformatTool(
  toolName = "Stylelint",
  priority = 2,
  toolchainKind = ToolchainKind("Stylelint"),
  globSettingsKeyName = "stylelint.applicableFilesGlob",
  globDefaultValue = "{**/*,*}.{css,scss,sass,less}",
  modeSettingsKeyName = "stylelint.mode",
  configurator = JAVASCRIPT_CONFIGURATOR_ID,
  toolchainKey = ToolchainKey("Stylelint"),
  toolSettingsListKeyName = "stylelint.toolchains",
  referenceName = "stylelint",
  packageName = "stylelint",
)
