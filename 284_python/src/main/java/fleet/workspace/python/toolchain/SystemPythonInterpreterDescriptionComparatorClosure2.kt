/*
 * Supplies each toolchain description's name as a comparable key, so descriptions can be ordered
 * by name.
 */
package fleet.workspace.python.toolchain

import fleet.toolchain.protocol.ToolchainDescription

internal object SystemPythonInterpreterDescriptionComparatorClosure2 : (ToolchainDescription) -> Comparable<*>? {
    override fun invoke(description: ToolchainDescription): Comparable<*>? = description.name
}
