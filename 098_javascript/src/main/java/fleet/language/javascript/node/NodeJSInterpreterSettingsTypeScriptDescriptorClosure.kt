/*
 * Configures a toolchain descriptor builder for the TypeScript compiler by setting its name and
 * missing message and labelling bundled entries. It returns the transformer bound to the
 * TypeScript setting key, which locates the compiler for each address.
 */
package fleet.language.javascript.node

import fleet.plugins.javascript.common.node.isBundled
import fleet.plugins.javascript.common.node.nodeJSTypeScriptSettingKey
import fleet.toolchain.frontend.api.ToolchainDescriptorBuilder

internal object NodeJSInterpreterSettingsTypeScriptDescriptorClosure
  : (ToolchainDescriptorBuilder) -> (ToolchainDescriptorBuilder.Transformer) {
  override fun invoke(builder: ToolchainDescriptorBuilder): ToolchainDescriptorBuilder.Transformer {
    builder.longName = "TypeScript Compiler"
    builder.missingToolchainMessage = "Please specify a TypeScript compiler"

    builder.presenter { description ->
      if (description.properties.isBundled()) {
        // Only bundled entries get this fixed text. This presenter leaves path unchanged for any
        // other entry.
        path = "Bundled with IntelliJ"
      }
    }
    return builder.useSettingsKey(nodeJSTypeScriptSettingKey) { address ->
      findTypeScriptCompiler(address)
    }
  }
}
