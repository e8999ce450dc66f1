/*
 * Renders a toolchain's file address path by joining its elements with joinToString's default ", "
 * separator.
 */
package fleet.frontend.settings.layout

import fleet.toolchain.protocol.ToolchainDescription

internal object ComponentsSdkChooserClosure1x1x6 : (ToolchainDescription) -> String? {
    override fun invoke(it: ToolchainDescription): String? = it.fileAddress.path.joinToString()
}
