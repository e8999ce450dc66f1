/*
 * Wraps findJavaToolchainFromEnvironment as a suspend function value that maps a host to a flow of
 * toolchain lists.
 */
package fleet.java.workspace

import fleet.common.topology.Host
import fleet.toolchain.protocol.ToolchainDescription
import kotlinx.coroutines.flow.Flow

internal object JavaToolchainJavaToolchainClosure4 : suspend (Host) -> Flow<List<ToolchainDescription>> {
  override suspend fun invoke(host: Host): Flow<List<ToolchainDescription>> =
    findJavaToolchainFromEnvironment(host)
}
