/*
 * Configures a toolchain binding: each JavaScript-like media type is added to the builder, then
 * the JavaScript configurator id is set.
 */
package fleet.plugins.javacript.workspace

import fleet.plugins.javascript.common.JAVASCRIPT_CONFIGURATOR_ID
import fleet.plugins.javascript.common.jsLikeMediaTypes
import fleet.toolchain.workspace.api.ToolchainBindingBuilder

internal object JavaScriptToolchainJavascriptToolchainClosure3 : (ToolchainBindingBuilder) -> Unit {
  override fun invoke(builder: ToolchainBindingBuilder) {
    jsLikeMediaTypes.forEach(builder::mediaType)
    builder.configurator(JAVASCRIPT_CONFIGURATOR_ID)
  }
}
