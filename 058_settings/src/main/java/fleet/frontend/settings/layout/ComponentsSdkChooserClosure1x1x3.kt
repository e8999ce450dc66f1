/*
 * Maps a toolchain description to the title that its settings descriptor presents for it. The
 * result is nullable, so callers may get no title.
 */
package fleet.frontend.settings.layout

import fleet.toolchain.frontend.impl.ToolchainSettingsDescriptorEntity
import fleet.toolchain.frontend.impl.present
import fleet.toolchain.protocol.ToolchainDescription

internal class ComponentsSdkChooserClosure1x1x3(
    private val descriptor: ToolchainSettingsDescriptorEntity,
) : (ToolchainDescription) -> String? {
    override fun invoke(it: ToolchainDescription): String? = descriptor.present(it).title
}
