package fleet.mercury.protocol

import fleet.api.ProjectRootId
import fleet.api.ProtocolPath
import fleet.rpc.ParameterDescriptor
import fleet.rpc.RemoteApiDescriptor
import fleet.rpc.RemoteKind
import fleet.rpc.RpcSignature
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer

object XcodeProjectLoadingApiRemoteApiDescriptorImpl : RemoteApiDescriptor<XcodeProjectLoadingApi> {
  override fun getSignature(methodName: String): RpcSignature {
    return when (methodName) {
      "xcodeProjectLoadables" -> RpcSignature("xcodeProjectLoadables",
                                              arrayOf(ParameterDescriptor("projectRootId", RemoteKind.Data(ProjectRootId.serializer()))),
                                              RemoteKind.Data(ListSerializer(XcodeProjectLoadable.serializer())))
      "loadProject" -> RpcSignature("loadProject",
                                    arrayOf(ParameterDescriptor("projectRootId", RemoteKind.Data(ProjectRootId.serializer())),
                                            ParameterDescriptor("path", RemoteKind.Data(ProtocolPath.serializer()))),
                                    RemoteKind.Data(Unit.serializer()))
      "unloadProject" -> RpcSignature("unloadProject",
                                      arrayOf(ParameterDescriptor("projectRootId", RemoteKind.Data(ProjectRootId.serializer()))),
                                      RemoteKind.Data(Unit.serializer()))
      else -> error("${XcodeProjectLoadingApi::class.java.name} does not have method $methodName")
    }
  }

  @Suppress("UNCHECKED_CAST")
  override suspend fun call(impl: XcodeProjectLoadingApi, methodName: String, args: Array<Any?>): Any? = when (methodName) {
    "xcodeProjectLoadables" -> impl.xcodeProjectLoadables(args[0] as ProjectRootId)
    "loadProject" -> impl.loadProject(args[0] as ProjectRootId, args[1] as ProtocolPath)
    "unloadProject" -> impl.unloadProject(args[0] as ProjectRootId)
    else -> error("${XcodeProjectLoadingApi::class.java.name} does not have method $methodName")
  }

  override fun clientStub(proxy: suspend (String, Array<Any?>) -> Any?): XcodeProjectLoadingApi = XcodeProjectLoadingApiClientStub(proxy)

  override val apiFqn: String
    get() = "fleet.mercury.protocol.XcodeProjectLoadingApi"
}
