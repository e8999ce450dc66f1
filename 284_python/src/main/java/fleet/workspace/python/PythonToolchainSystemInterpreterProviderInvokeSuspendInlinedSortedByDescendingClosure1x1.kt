/*
 * Orders toolchain descriptions by PythonVersion with higher versions first, for the system
 * interpreter provider.
 */
package fleet.workspace.python

import fleet.toolchain.protocol.ToolchainDescription

// Orders toolchains by descending Python version
internal class PythonToolchainSystemInterpreterProviderInvokeSuspendInlinedSortedByDescendingClosure1x1<T>(private val companion: PythonVersion.Companion) : Comparator<T> {
  override fun compare(a: T, b: T): Int {
    // Comparing b to a reverses the ascending order.
    return compareValues(companion.from(b as ToolchainDescription), companion.from(a as ToolchainDescription))
  }
}
