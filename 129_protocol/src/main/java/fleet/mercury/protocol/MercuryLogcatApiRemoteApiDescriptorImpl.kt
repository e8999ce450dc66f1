package fleet.mercury.protocol

import fleet.api.ProjectRootId
import fleet.mercury.protocol.logcat.LogcatMessage
import fleet.rpc.ParameterDescriptor
import fleet.rpc.RemoteApiDescriptor
import fleet.rpc.RemoteKind
import fleet.rpc.RpcSignature
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer

/**
 * Descriptor of [MercuryLogcatApi]: how each method's arguments and result travel.
 */
object MercuryLogcatApiRemoteApiDescriptorImpl : RemoteApiDescriptor<MercuryLogcatApi> {
  override val apiFqn: String
    get() = "fleet.mercury.protocol.MercuryLogcatApi"

  private val projectRootIdParameter = ParameterDescriptor(name = "projectRootId", kind = RemoteKind.Data(ProjectRootId.serializer()))
  private val deviceSerialParameter = ParameterDescriptor(name = "deviceSerial", kind = RemoteKind.Data(String.serializer()))
  private val messagesKind = RemoteKind.Data(ListSerializer(LogcatMessage.serializer()))

  override fun getSignature(methodName: String): RpcSignature = when (methodName) {
    "readLogcat" -> RpcSignature(
      methodName = methodName,
      args = arrayOf(projectRootIdParameter, deviceSerialParameter,
                     ParameterDescriptor(name = "appIds", kind = RemoteKind.Data(ListSerializer(String.serializer())))),
      returnType = RemoteKind.Flow(messagesKind),
    )
    "clearLogcat" -> RpcSignature(
      methodName = methodName,
      args = arrayOf(projectRootIdParameter, deviceSerialParameter),
      returnType = RemoteKind.Deferred(messagesKind),
    )
    else -> error("fleet.mercury.protocol.MercuryLogcatApi does not have method $methodName")
  }

  @Suppress("UNCHECKED_CAST")
  override suspend fun call(impl: MercuryLogcatApi, methodName: String, args: Array<Any?>): Any = when (methodName) {
    "readLogcat" -> impl.readLogcat(args[0] as ProjectRootId, args[1] as String, args[2] as List<String>)
    "clearLogcat" -> impl.clearLogcat(args[0] as ProjectRootId, args[1] as String)
    else -> error("fleet.mercury.protocol.MercuryLogcatApi does not have method $methodName")
  }

  override fun clientStub(proxy: suspend (String, Array<Any?>) -> Any?): MercuryLogcatApi =
    MercuryLogcatApiClientStub(proxy)
}
