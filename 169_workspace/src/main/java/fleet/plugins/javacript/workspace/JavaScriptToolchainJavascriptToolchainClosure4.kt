/*
 * Binds the JavaScript configurator under a condition that holds only when there is no project
 * root or the root's IS_TYPESCRIPT_PROJECT metadata reads as boolean true.
 */
package fleet.plugins.javacript.workspace

import fleet.common.project.lookupMeta
import fleet.plugins.javascript.common.JAVASCRIPT_CONFIGURATOR_ID
import fleet.toolchain.workspace.api.ToolchainBindingBuilder
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull

internal object JavaScriptToolchainJavascriptToolchainClosure4 : (ToolchainBindingBuilder) -> Unit {
  override fun invoke(builder: ToolchainBindingBuilder) {
    builder.configurator(JAVASCRIPT_CONFIGURATOR_ID)
    // Without a project root the binding always applies.
    builder.condition { projectRootEntity, _ ->
      projectRootEntity == null ||
      projectRootEntity.lookupMeta("IS_TYPESCRIPT_PROJECT")?.actualValue?.let {
        (it as? JsonPrimitive)?.booleanOrNull
      } == true
    }
  }
}
