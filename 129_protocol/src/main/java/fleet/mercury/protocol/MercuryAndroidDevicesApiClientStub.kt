package fleet.mercury.protocol

import fleet.api.ProjectRootId
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.flow.Flow

/**
 * Client side of [MercuryAndroidDevicesApi]: every call goes through [invocationHandler].
 */
@Suppress("UNCHECKED_CAST")
class MercuryAndroidDevicesApiClientStub(
  val invocationHandler: suspend (methodName: String, args: Array<Any?>) -> Any?,
) : MercuryAndroidDevicesApi {
  override suspend fun observeDeviceList(projectRootId: ProjectRootId): Flow<List<AndroidDeviceInfo>> =
    invocationHandler("observeDeviceList", arrayOf(projectRootId)) as Flow<List<AndroidDeviceInfo>>

  override suspend fun observeConnectedDeviceState(projectRootId: ProjectRootId, deviceSerial: AndroidDeviceSerial): Flow<AndroidDeviceState> =
    invocationHandler("observeConnectedDeviceState", arrayOf(projectRootId, deviceSerial)) as Flow<AndroidDeviceState>

  override suspend fun getConnectedDeviceSerialById(projectRootId: ProjectRootId, deviceId: AndroidDeviceId): Deferred<AndroidDeviceSerial> =
    invocationHandler("getConnectedDeviceSerialById", arrayOf(projectRootId, deviceId)) as Deferred<AndroidDeviceSerial>

  override suspend fun getConnectedDeviceInfo(projectRootId: ProjectRootId, deviceSerial: AndroidDeviceSerial): Deferred<AndroidDeviceInfo> =
    invocationHandler("getConnectedDeviceInfo", arrayOf(projectRootId, deviceSerial)) as Deferred<AndroidDeviceInfo>
}
