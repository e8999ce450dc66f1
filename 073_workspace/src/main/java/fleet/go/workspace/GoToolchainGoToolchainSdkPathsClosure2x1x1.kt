/*
 * Wraps a host in a suspendable function that returns the toolchain descriptions suggestGoSdkPaths
 * produces for that host.
 */
package fleet.go.workspace

import fleet.common.topology.Host
import fleet.toolchain.protocol.ToolchainDescription
import kotlinx.coroutines.CoroutineScope

internal class GoToolchainGoToolchainSdkPathsClosure2x1x1(
    private val host: Host,
) : suspend (CoroutineScope) -> List<ToolchainDescription> {
    override suspend fun invoke(scope: CoroutineScope): List<ToolchainDescription> {
        // The scope argument is unused, so the result depends only on the host given at
        // construction.
        return suggestGoSdkPaths(host)
    }
}
