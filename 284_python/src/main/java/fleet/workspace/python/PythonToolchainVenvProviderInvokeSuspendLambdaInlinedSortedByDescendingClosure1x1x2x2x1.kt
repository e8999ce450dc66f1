/*
 * Sorts toolchain descriptions by PythonVersion in descending order for the venv provider.
 */
package fleet.workspace.python

import fleet.toolchain.protocol.ToolchainDescription

// Orders toolchains by descending Python version
internal class PythonToolchainVenvProviderInvokeSuspendLambdaInlinedSortedByDescendingClosure1x1x2x2x1<T>(private val companion: PythonVersion.Companion) : Comparator<T> {
  override fun compare(a: T, b: T): Int {
    // Arguments are swapped so greater versions sort first.
    return compareValues(companion.from(b as ToolchainDescription), companion.from(a as ToolchainDescription))
  }
}
