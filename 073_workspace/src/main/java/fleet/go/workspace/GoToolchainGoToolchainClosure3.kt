/*
 * Sets up a toolchain binding that ties Go documents to the Go configurator.
 */
package fleet.go.workspace

import fleet.api.workspace.document.MediaType
import fleet.go.common.GO_CONFIGURATOR_ID
import fleet.toolchain.workspace.api.ToolchainBindingBuilder

internal object GoToolchainGoToolchainClosure3 : (ToolchainBindingBuilder) -> Unit {
  override fun invoke(builder: ToolchainBindingBuilder) {
    // The media type is given as a type and subtype pair, text and go.
    builder.mediaType(MediaType("text", "go"))
    builder.configurator(GO_CONFIGURATOR_ID)
  }
}
