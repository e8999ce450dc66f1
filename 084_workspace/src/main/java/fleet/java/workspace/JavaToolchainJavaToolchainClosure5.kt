/*
 * Wraps detectJavaToolchainsFromBackend as a suspend function value, giving a project root's flow
 * of toolchain description lists without added logic.
 */
package fleet.java.workspace

import fleet.common.fs.SharedProjectRootEntity
import fleet.toolchain.protocol.ToolchainDescription
import kotlinx.coroutines.flow.Flow

internal object JavaToolchainJavaToolchainClosure5 : suspend (SharedProjectRootEntity) -> Flow<List<ToolchainDescription>> {
  override suspend fun invoke(projectRoot: SharedProjectRootEntity): Flow<List<ToolchainDescription>> =
    detectJavaToolchainsFromBackend(projectRoot)
}
