package fleet.plugins.dotnet.common.api

import fleet.api.ProjectRootId
import fleet.api.topology.ApiKey
import fleet.rpc.RemoteApi
import fleet.rpc.Rpc
import kotlinx.coroutines.flow.Flow
import kotlinx.serialization.builtins.serializer

/**
 * Served by the workspace: the backend settings of a project root, sent again whenever they change.
 */
@Rpc
interface ReSharperSettingsApi : RemoteApi<Unit> {
  suspend fun getSettings(rootId: ProjectRootId): Flow<ReSharperSettings>

  companion object : ApiKey<ReSharperSettingsApi> by ApiKey.build(ReSharperSettingsApiRemoteApiDescriptorImpl, Unit.serializer())
}
