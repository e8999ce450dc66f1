/*
 * Sets up a toolchain binding by naming the JPS_PROJECT_CONFIGURATOR_ID configurator and the
 * text/java media type.
 */
package fleet.java.workspace

import fleet.api.workspace.document.MediaType
import fleet.toolchain.workspace.api.ToolchainBindingBuilder

internal object JavaToolchainJavaToolchainClosure6 : (ToolchainBindingBuilder) -> Unit {
  override fun invoke(builder: ToolchainBindingBuilder) {
    builder.configurator(JPS_PROJECT_CONFIGURATOR_ID)
    builder.mediaType(MediaType("text", "java"))
  }
}
