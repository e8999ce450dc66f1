/*
 * Declares an RPC interface for Android devices, found through a companion ApiKey with a Unit
 * protocol model. Device lists and a connected device's state are streamed as flows for each
 * project root, while lookups return Deferred results.
 */
package fleet.mercury.protocol

import fleet.api.ProjectRootId
import fleet.api.topology.ApiKey
import fleet.rpc.RemoteApi
import fleet.rpc.Rpc
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.flow.Flow
import kotlinx.serialization.builtins.serializer

@Rpc
interface MercuryAndroidDevicesApi : RemoteApi<Unit> {

  companion object : ApiKey<MercuryAndroidDevicesApi> by ApiKey.build(
    remoteApiDescriptor = MercuryAndroidDevicesApiRemoteApiDescriptorImpl,
    protocolModelSerializer = Unit.serializer()
  )

  suspend fun observeDeviceList(projectRootId: ProjectRootId): Flow<List<AndroidDeviceInfo>>

  suspend fun observeConnectedDeviceState(projectRootId: ProjectRootId, deviceSerial: AndroidDeviceSerial): Flow<AndroidDeviceState>

  /**
   * Turns a device id into the serial that the state and info calls take.
   */
  suspend fun getConnectedDeviceSerialById(projectRootId: ProjectRootId, deviceId: AndroidDeviceId): Deferred<AndroidDeviceSerial>

  suspend fun getConnectedDeviceInfo(projectRootId: ProjectRootId, deviceSerial: AndroidDeviceSerial): Deferred<AndroidDeviceInfo>

}
