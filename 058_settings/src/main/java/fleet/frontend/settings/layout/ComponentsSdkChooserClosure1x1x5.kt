/*
 * Maps a toolchain description to the path that its settings descriptor presents for it. Unlike
 * the title mapper, this one exposes the descriptor as a public property.
 */
package fleet.frontend.settings.layout

import fleet.toolchain.frontend.impl.ToolchainSettingsDescriptorEntity
import fleet.toolchain.frontend.impl.present
import fleet.toolchain.protocol.ToolchainDescription

internal class ComponentsSdkChooserClosure1x1x5(val descriptor: ToolchainSettingsDescriptorEntity) : (ToolchainDescription) -> String? {
    override fun invoke(it: ToolchainDescription): String? = descriptor.present(it).path
}
