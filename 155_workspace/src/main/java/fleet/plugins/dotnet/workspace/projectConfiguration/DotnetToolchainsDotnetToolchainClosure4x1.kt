/*
 * Streams MSBuild toolchain lists into a channel producer scope. It takes the DotnetRuntimeApi
 * singleton for the stored project root and subscribes to its change stream. On each change it
 * rebuilds the list, so nothing is sent before the first change event.
 */
package fleet.plugins.dotnet.workspace.projectConfiguration

import fleet.common.fs.SharedProjectRootEntity
import fleet.common.fs.withProjectRootSingleton
import fleet.plugins.dotnet.workspace.services.DotnetRuntimeApi
import fleet.toolchain.protocol.ToolchainDescription
import kotlinx.coroutines.channels.ProducerScope

class DotnetToolchainsDotnetToolchainClosure4x1(private val projectRoot: SharedProjectRootEntity) :
  suspend (ProducerScope<List<ToolchainDescription>>) -> Unit {
  override suspend fun invoke(channelFlow: ProducerScope<List<ToolchainDescription>>) {
    withProjectRootSingleton(DotnetRuntimeApi, projectRoot) { dotnetService ->
      // On every runtime change, re-send the discovered MSBuild toolchains with the active one first
      dotnetService.api
        .subscribeChanges()
        .collect {
          // Discovery runs again on every change, so removed or newly installed MSBuild instances
          // show up in the next list.
          val toolchains = dotnetService.api.discoverMsBuilds().map { it.toToolchainDescription() }
          val activeToolchain = dotnetService.api.getActiveMsBuild()?.toToolchainDescription()
          // For example, active B and discovered [A, B] give [B, A, B], and distinct() turns that
          // into [B, A]. A null active toolchain leaves just the discovered list.
          val resultToolchains = (listOfNotNull(activeToolchain) + toolchains).distinct()
          channelFlow.send(resultToolchains)
        }
    }
  }
}
