/*
 * Orders toolchain descriptions by PythonVersion, newest first, for the virtual env provider's
 * descending sort.
 */
package fleet.workspace.python

import fleet.toolchain.protocol.ToolchainDescription

// Orders toolchains by descending Python version
internal class PythonToolchainProjectBoundWrapperVirtualEnvInterpreterProviderInvokeSuspendLambdaInlinedSortedByDescendingClosure1x2x1<T>(private val companion: PythonVersion.Companion) : Comparator<T> {
  override fun compare(a: T, b: T): Int {
    // Passing b before a inverts the natural version order.
    return compareValues(companion.from(b as ToolchainDescription), companion.from(a as ToolchainDescription))
  }
}
