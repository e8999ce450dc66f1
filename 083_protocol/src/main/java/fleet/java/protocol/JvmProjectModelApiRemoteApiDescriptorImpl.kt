/*
 * Describes JvmProjectModelApi to the RPC layer: its fully qualified name, a signature per method
 * with serializers for every parameter and result, dispatch of incoming calls to an
 * implementation, and creation of the client stub. getSignature, call and the stub must agree on
 * method names and argument order. An unknown name fails through error in both lookups.
 */
package fleet.java.protocol

import fleet.api.FileAddress
import fleet.api.ProjectRootId
import fleet.rpc.ParameterDescriptor
import fleet.rpc.RemoteApiDescriptor
import fleet.rpc.RemoteKind
import fleet.rpc.RpcSignature
import kotlin.coroutines.Continuation
import kotlinx.coroutines.channels.SendChannel
import kotlinx.serialization.builtins.serializer

object JvmProjectModelApiRemoteApiDescriptorImpl : RemoteApiDescriptor<JvmProjectModelApi> {
  override val apiFqn: String
    get() = "fleet.java.protocol.JvmProjectModelApi"

  /**
   * Plain arguments and the list result use data serializers. The channel parameter and the flow
   * results are marked as remote streams described by their element serializer.
   */
  override fun getSignature(methodName: String): RpcSignature =
    when(methodName) {
      "getAvailableProjects" -> RpcSignature(
      "getAvailableProjects",
      arrayOf(),
      RemoteKind.Data(kotlinx.serialization.builtins.ListSerializer(JvmProject.serializer())),
      )
      "getSourceSetRuntimeClasspath" -> RpcSignature(
      "getSourceSetRuntimeClasspath",
      arrayOf(ParameterDescriptor("projectId",RemoteKind.Data(ProjectRootId.serializer())), ParameterDescriptor("sourceSetId",RemoteKind.Data(JvmSourceSetId.serializer())), ParameterDescriptor("includeTests",RemoteKind.Data(kotlin.Boolean.serializer())), ParameterDescriptor("messageChannel",RemoteKind.SendChannel(RemoteKind.Data(kotlin.String.serializer()), isNullable = false))),
      RemoteKind.Flow(RemoteKind.Data(FileAddress.serializer()), isNullable = false),
      )
      "getSourceSetCompileClasspath" -> RpcSignature(
      "getSourceSetCompileClasspath",
      arrayOf(ParameterDescriptor("projectId",RemoteKind.Data(ProjectRootId.serializer())), ParameterDescriptor("sourceSetId",RemoteKind.Data(JvmSourceSetId.serializer())), ParameterDescriptor("includeTests",RemoteKind.Data(kotlin.Boolean.serializer()))),
      RemoteKind.Flow(RemoteKind.Data(ClasspathEntry.serializer()), isNullable = false),
      )
      else -> error("$apiFqn does not have method $methodName")
    }


  /**
   * Arguments are cast by position, so args must follow the signature's order. For the runtime
   * call that is index 0 projectId, 1 sourceSetId, 2 includeTests and 3 messageChannel.
   */
  override suspend fun call(impl: JvmProjectModelApi, methodName: String, args: Array<Any?>): Any? =
    when(methodName) {
      "getAvailableProjects" -> impl.getAvailableProjects()
      "getSourceSetRuntimeClasspath" -> impl.getSourceSetRuntimeClasspath(args[0] as ProjectRootId, args[1] as JvmSourceSetId, args[2] as Boolean, args[3] as SendChannel<kotlin.String>)
      "getSourceSetCompileClasspath" -> impl.getSourceSetCompileClasspath(args[0] as ProjectRootId, args[1] as JvmSourceSetId, args[2] as Boolean)
      else -> error("$apiFqn does not have method $methodName")
    }


  /**
   * The suspend proxy is cast to a three-argument function with an explicit Continuation, which is
   * how a two-parameter suspend lambda is represented on the JVM.
   */
  override fun clientStub(proxy: suspend (String, Array<Any?>) -> Any?): JvmProjectModelApi = JvmProjectModelApiClientStub(proxy as (String, Array<Any?>, Continuation<Any?>) -> Any?)
}
