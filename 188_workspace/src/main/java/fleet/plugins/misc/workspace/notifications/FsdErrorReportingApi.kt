package fleet.plugins.misc.workspace.notifications

import fleet.api.topology.ApiKey
import fleet.rpc.RemoteApi
import fleet.rpc.Rpc
import kotlinx.coroutines.flow.Flow
import kotlinx.serialization.builtins.serializer

@Rpc
interface FsdErrorReportingApi : RemoteApi<Unit> {
  /**
   * lastSeen may be null; notifications are delivered as a flow, not a list.
   */
  suspend fun fetchNotifications(lastSeen: ErrorNotificationTimestamp?): Flow<ErrorNotification>

  // Key built from the generated RPC descriptor and the Unit root scope serializer
  companion object : ApiKey<FsdErrorReportingApi> by ApiKey.build(
    FsdErrorReportingApiRemoteApiDescriptorImpl,
    Unit.serializer(),
  )
}
