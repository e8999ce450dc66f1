/*
 * Feeds a channelFlow with lists of dotnet CLI toolchains from the runtime service, rebuilding the
 * list each time the service reports a change.
 */
package fleet.plugins.dotnet.workspace.projectConfiguration

import fleet.common.topology.Service
import fleet.plugins.dotnet.workspace.services.DotnetRuntimeApi
import fleet.toolchain.protocol.ToolchainDescription
import kotlinx.coroutines.channels.ProducerScope

// On every runtime change, sends the discovered dotnet CLIs with the active one first.
internal class DotnetToolchainsDotnetToolchainClosure3x1x1(
    private val channelFlowScope: ProducerScope<List<ToolchainDescription>>,
) : suspend (Service<DotnetRuntimeApi>) -> Unit {
    override suspend fun invoke(dotnetService: Service<DotnetRuntimeApi>) {
        dotnetService.api.subscribeChanges().collect {
            val toolchains = dotnetService.api.discoverDotnetCli().map { it.toToolchainDescription() }
            val activeToolchain = dotnetService.api.getActiveDotnetCli()
            // The active CLI is prepended when present, and distinct then drops its later copy in
            // the discovered list, so it stays first. A null active CLI sends only the discovered
            // entries.
            channelFlowScope.send((listOfNotNull(activeToolchain?.toToolchainDescription()) + toolchains).distinct())
        }
    }
}
