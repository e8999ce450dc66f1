package fleet.plugins.eslint.common

import fleet.common.code.formatter.ExternalReformatTool
import fleet.plugins.javascript.common.JAVASCRIPT_CONFIGURATOR_ID
import fleet.toolchain.protocol.ToolchainKey
import fleet.toolchain.protocol.ToolchainKind

/**
 * ESLint as an external reformat tool: the "eslint" Node package installed in a JavaScript project root,
 * run on save for the files matching its glob while its mode allows it.
 */
val esLint: ExternalReformatTool = ExternalReformatTool(
  toolName = "ESLint",
  priority = 1,
  toolchainKind = ToolchainKind("ESLint"),
  globSettingsKeyName = "eslint.applicableFilesGlob",
  globDefaultValue = "{**/*,*}.{js,ts,jsx,tsx,cjs,mjs,cts,mts,vue}",
  modeSettingsKeyName = "eslint.mode",
  configurator = JAVASCRIPT_CONFIGURATOR_ID,
  toolchainKey = ToolchainKey("ESLint"),
  toolSettingsListKeyName = "eslint.toolchains",
  referenceName = "eslint",
  packageName = "eslint",
)
