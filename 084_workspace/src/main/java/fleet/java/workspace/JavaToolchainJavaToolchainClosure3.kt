/*
 * Wraps jenvToolchains as a suspend function value, so a project root maps directly to its flow of
 * toolchain description lists.
 */
package fleet.java.workspace

import fleet.common.fs.SharedProjectRootEntity
import fleet.toolchain.protocol.ToolchainDescription
import kotlinx.coroutines.flow.Flow

internal object JavaToolchainJavaToolchainClosure3 : suspend (SharedProjectRootEntity) -> Flow<List<ToolchainDescription>> {
  override suspend fun invoke(projectRoot: SharedProjectRootEntity): Flow<List<ToolchainDescription>> =
    jenvToolchains(projectRoot)
}
