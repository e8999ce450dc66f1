package fleet.mercury.protocol

import fleet.api.ProjectRootId
import fleet.rpc.ParameterDescriptor
import fleet.rpc.RemoteApiDescriptor
import fleet.rpc.RemoteKind
import fleet.rpc.RpcSignature
import kotlinx.serialization.builtins.ListSerializer

/**
 * Descriptor of [MercuryAndroidDevicesApi]: how each method's arguments and result travel.
 */
object MercuryAndroidDevicesApiRemoteApiDescriptorImpl : RemoteApiDescriptor<MercuryAndroidDevicesApi> {
  override val apiFqn: String
    get() = "fleet.mercury.protocol.MercuryAndroidDevicesApi"

  private val projectRootIdParameter = ParameterDescriptor(name = "projectRootId", kind = RemoteKind.Data(ProjectRootId.serializer()))

  override fun getSignature(methodName: String): RpcSignature = when (methodName) {
    "observeDeviceList" -> RpcSignature(
      methodName = methodName,
      args = arrayOf(projectRootIdParameter),
      returnType = RemoteKind.Flow(RemoteKind.Data(ListSerializer(AndroidDeviceInfo.serializer()))),
    )
    "observeConnectedDeviceState" -> RpcSignature(
      methodName = methodName,
      args = arrayOf(projectRootIdParameter,
                     ParameterDescriptor(name = "deviceSerial", kind = RemoteKind.Data(AndroidDeviceSerial.serializer()))),
      returnType = RemoteKind.Flow(RemoteKind.Data(AndroidDeviceState.serializer())),
    )
    "getConnectedDeviceSerialById" -> RpcSignature(
      methodName = methodName,
      args = arrayOf(projectRootIdParameter,
                     ParameterDescriptor(name = "deviceId", kind = RemoteKind.Data(AndroidDeviceId.serializer()))),
      returnType = RemoteKind.Deferred(RemoteKind.Data(AndroidDeviceSerial.serializer())),
    )
    "getConnectedDeviceInfo" -> RpcSignature(
      methodName = methodName,
      args = arrayOf(projectRootIdParameter,
                     ParameterDescriptor(name = "deviceSerial", kind = RemoteKind.Data(AndroidDeviceSerial.serializer()))),
      returnType = RemoteKind.Deferred(RemoteKind.Data(AndroidDeviceInfo.serializer())),
    )
    else -> error("fleet.mercury.protocol.MercuryAndroidDevicesApi does not have method $methodName")
  }

  override suspend fun call(impl: MercuryAndroidDevicesApi, methodName: String, args: Array<Any?>): Any = when (methodName) {
    "observeDeviceList" -> impl.observeDeviceList(args[0] as ProjectRootId)
    "observeConnectedDeviceState" -> impl.observeConnectedDeviceState(args[0] as ProjectRootId, args[1] as AndroidDeviceSerial)
    "getConnectedDeviceSerialById" -> impl.getConnectedDeviceSerialById(args[0] as ProjectRootId, args[1] as AndroidDeviceId)
    "getConnectedDeviceInfo" -> impl.getConnectedDeviceInfo(args[0] as ProjectRootId, args[1] as AndroidDeviceSerial)
    else -> error("fleet.mercury.protocol.MercuryAndroidDevicesApi does not have method $methodName")
  }

  override fun clientStub(proxy: suspend (String, Array<Any?>) -> Any?): MercuryAndroidDevicesApi =
    MercuryAndroidDevicesApiClientStub(proxy)
}
