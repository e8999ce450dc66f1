/*
 * Declares a remote API that returns a Flow of LibraryUpdate values for one project root; the
 * companion object serves as its ApiKey by delegation.
 */
package fleet.plugins.smartMode.protocol

import fleet.api.topology.ApiKey
import fleet.rpc.Rpc
import kotlinx.serialization.builtins.serializer

@Rpc
interface ExternalLibrariesApi: fleet.rpc.RemoteApi<Unit> {
    suspend fun subscribeForLibrariesUpdates(projectId: fleet.api.ProjectRootId): kotlinx.coroutines.flow.Flow<fleet.plugins.smartMode.protocol.LibraryUpdate>
    companion object : ApiKey<ExternalLibrariesApi> by ApiKey(ExternalLibrariesApiRemoteApiDescriptorImpl, Unit.serializer())
}
