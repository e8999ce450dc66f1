/*
 * Describes DockerBuildProgressApi to the RPC layer: the signature of each method, dispatch of an
 * incoming call to an implementation, and construction of a client stub. Both getSignature and
 * call switch on the method name string and fail with error for any name other than
 * createBuildProgressEntity.
 */
package fleet.docker.common.progress

import fleet.rpc.ParameterDescriptor
import fleet.rpc.RemoteApiDescriptor
import fleet.rpc.RemoteKind
import fleet.rpc.RpcSignature
import kotlinx.coroutines.channels.ReceiveChannel

public object DockerBuildProgressApiRemoteApiDescriptorImpl : RemoteApiDescriptor<DockerBuildProgressApi> {
  /**
   * The channel parameter's element kind is String data, so each line is serialized individually;
   * title and the Unit result use plain data serializers.
   */
  public override fun getSignature(methodName: String): RpcSignature = when(methodName) {
    "createBuildProgressEntity" -> RpcSignature(name = "createBuildProgressEntity", parameters=arrayOf(ParameterDescriptor(parameterName = "output", parameterKind = RemoteKind.ReceiveChannel(elementKind = RemoteKind.Data(serializer = kotlinx.serialization.serializer<String>()), false)), ParameterDescriptor(parameterName = "title", parameterKind = RemoteKind.Data(serializer = kotlinx.serialization.serializer<String>()))), returnValue = RemoteKind.Data(serializer = kotlinx.serialization.serializer<Unit>()))
    else -> error("fleet.docker.common.progress.DockerBuildProgressApi does not have method ${methodName}")
  }

  /**
   * Arguments are cast by position, so a ReceiveChannel must be at index 0 and a String at index
   * 1, as the client stub builds them.
   */
  public override suspend fun call(impl: DockerBuildProgressApi, methodName: String, args: Array<Any?>): Any? = when(methodName) {
    "createBuildProgressEntity" -> impl.createBuildProgressEntity(output = args[0] as ReceiveChannel<String>, title = args[1] as String)
    else -> error("fleet.docker.common.progress.DockerBuildProgressApi does not have method ${methodName}")
  }

  public override fun clientStub(proxy: suspend (String, Array<Any?>) -> Any?): DockerBuildProgressApi = DockerBuildProgressApiClientStub(proxy)

  /**
   * Same fully qualified name that the error messages above report.
   */
  public override val apiFqn: String
    get() = "fleet.docker.common.progress.DockerBuildProgressApi"
}
