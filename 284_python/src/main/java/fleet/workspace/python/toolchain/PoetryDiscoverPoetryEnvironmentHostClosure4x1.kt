/*
 * Finds the host that owns the project root by looking up the host id stored in the root's file
 * address.
 */
package fleet.workspace.python.toolchain

import fleet.common.fs.SharedProjectRootEntity

internal class PoetryDiscoverPoetryEnvironmentHostClosure4x1(
    private val projectRoot: SharedProjectRootEntity
) : () -> fleet.common.topology.Host? {
    override fun invoke(): fleet.common.topology.Host? {
        return fleet.common.topology.Host.lookup(projectRoot.fileAddress.hostId)
    }
}
