/*
 * Declares the remote calls for managing backend plugins. They list plugins, find the dependencies
 * that non-optionally reference a given plugin, and install or uninstall a set of references,
 * where a failure comes back inside an RpcResult.
 */
package fleet.plugins.smartMode.protocol

import fleet.api.RpcResult
import fleet.api.topology.ApiKey
import fleet.rpc.RemoteApi
import fleet.rpc.Rpc
import kotlinx.serialization.builtins.serializer

@Rpc
interface BackendPluginsApi : RemoteApi<Unit> {
    suspend fun getPlugins(): List<BackendPluginInfo>

    suspend fun getPluginNonOptionalReverseDependencies(pluginId: BackendPluginId): List<BackendPluginDependency>

    suspend fun install(pluginReferences: Set<BackendPluginReference>): RpcResult<Unit, BackendPluginFailure>

    suspend fun uninstall(pluginReferences: Set<BackendPluginReference>): RpcResult<Unit, BackendPluginFailure>

    /**
     * The companion acts as this API's key, delegating to an ApiKey built from
     * BackendPluginsApiRemoteApiDescriptorImpl and a Unit serializer, which matches
     * RemoteApi<Unit>.
     */
    companion object : ApiKey<BackendPluginsApi> by ApiKey(BackendPluginsApiRemoteApiDescriptorImpl, Unit.serializer())
}
