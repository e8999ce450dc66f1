package fleet.plugins.amper.protocol

import fleet.api.ProjectRootId
import fleet.api.RpcResultSerializer
import fleet.rpc.ParameterDescriptor
import fleet.rpc.RemoteApiDescriptor
import fleet.rpc.RemoteKind
import fleet.rpc.RpcSignature
import kotlinx.serialization.builtins.serializer

object AmperApiRemoteApiDescriptorImpl : RemoteApiDescriptor<AmperApi> {
  override fun getSignature(methodName: String): RpcSignature = when (methodName) {
    "reimportProject" -> RpcSignature("reimportProject",
                                      arrayOf(ParameterDescriptor("rootId", RemoteKind.Data(ProjectRootId.serializer()))),
                                      RemoteKind.Data(RpcResultSerializer(Unit.serializer(), AmperImportError.serializer())))
    "notifications" -> RpcSignature("notifications",
                                    arrayOf(ParameterDescriptor("rootId", RemoteKind.Data(ProjectRootId.serializer()))),
                                    RemoteKind.Flow(RemoteKind.Data(AmperNotification.serializer()), isNullable = true))
    else -> error("${AmperApi::class.java.name} does not have method $methodName")
  }

  override suspend fun call(impl: AmperApi, methodName: String, args: Array<Any?>): Any? = when (methodName) {
    "reimportProject" -> impl.reimportProject(args[0] as ProjectRootId)
    "notifications" -> impl.notifications(args[0] as ProjectRootId)
    else -> error("${AmperApi::class.java.name} does not have method $methodName")
  }

  override fun clientStub(proxy: suspend (String, Array<Any?>) -> Any?): AmperApi = AmperApiClientStub(proxy)

  override val apiFqn: String
    get() = "fleet.plugins.amper.protocol.AmperApi"
}
