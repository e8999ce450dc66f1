/*
 * Wraps a project root as a suspending producer block: on invocation it obtains the
 * DotnetRuntimeApi singleton for that root and passes the channel scope on to a nested closure.
 */
package fleet.plugins.dotnet.workspace.projectConfiguration

import fleet.common.fs.SharedProjectRootEntity
import fleet.common.fs.withProjectRootSingleton
import fleet.plugins.dotnet.workspace.services.DotnetRuntimeApi
import fleet.toolchain.protocol.ToolchainDescription
import kotlinx.coroutines.channels.ProducerScope

class DotnetToolchainsDotnetToolchainClosure3x1(private val projectRoot: SharedProjectRootEntity) :
  suspend (ProducerScope<List<ToolchainDescription>>) -> Unit {
  override suspend fun invoke(channelFlow: ProducerScope<List<ToolchainDescription>>) {
    // The channel is captured in the nested closure, so anything it sends goes to this producer's
    // collector.
    withProjectRootSingleton(DotnetRuntimeApi, projectRoot, DotnetToolchainsDotnetToolchainClosure3x1x1(channelFlow))
  }
}
