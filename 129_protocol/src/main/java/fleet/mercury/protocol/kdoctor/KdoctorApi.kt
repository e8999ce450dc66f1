package fleet.mercury.protocol.kdoctor

import fleet.api.topology.ApiKey
import fleet.rpc.RemoteApi
import fleet.rpc.Rpc
import fleet.rpc.remoteApiDescriptor
import kotlinx.serialization.builtins.serializer

/** The service that runs kdoctor for a project root. */
@Rpc
interface KdoctorApi : RemoteApi<Unit> {
  /** Called once a kdoctor run node has finished; [cancelRunNode] tells that the user stopped it. */
  suspend fun afterRunFinished(cancelRunNode: Boolean)

  companion object : ApiKey<KdoctorApi> by ApiKey.build(remoteApiDescriptor<KdoctorApi>(), Unit.serializer())
}
