/*
 * Supplies a sort key for toolchain descriptions: the Python version read from their properties,
 * which may be null.
 */
package fleet.workspace.python.toolchain

import fleet.python.common.getPythonVersion
import fleet.toolchain.protocol.ToolchainDescription

internal object SystemPythonInterpreterDescriptionComparatorClosure : (ToolchainDescription) -> Comparable<*>? {
    override fun invoke(it: ToolchainDescription): Comparable<*>? = getPythonVersion(it.properties)
}
