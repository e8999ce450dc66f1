/*
 * Describes the RPC surface of JvmProjectModelService for three methods. getSignature gives each
 * method's parameter and return encodings. call dispatches an incoming invocation onto a local
 * implementation. clientStub wraps a proxy function in a client-side stub. Method names are the
 * shared key between getSignature and call, so both must list the same names. Any other name
 * raises IllegalStateException through error.
 */
package fleet.java.common

import kotlin.coroutines.Continuation
import fleet.api.FileAddress
import fleet.api.ProjectRootId
import fleet.java.protocol.ClasspathEntry
import fleet.java.protocol.JvmProject
import fleet.java.protocol.JvmProjectModelApi
import fleet.java.protocol.JvmSourceSetId
import fleet.rpc.ParameterDescriptor
import fleet.rpc.RemoteApiDescriptor
import fleet.rpc.RemoteKind
import fleet.rpc.RpcSignature

import kotlinx.coroutines.channels.SendChannel
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer

public object JvmProjectModelServiceRemoteApiDescriptorImpl : RemoteApiDescriptor<JvmProjectModelService> {
  /**
   * Parameters are described in declaration order, and call reads args by the same positions, so
   * reordering one side breaks the other. For example, includeTests is index 2 in both.
   */
  override fun getSignature(methodName: String): RpcSignature = when (methodName) {
    "getSourceSetCompileClasspath" -> RpcSignature(
      methodName = methodName,
      parameters = arrayOf(ParameterDescriptor("projectId", RemoteKind.Data(ProjectRootId.serializer())),
        ParameterDescriptor("sourceSetId", RemoteKind.Data(JvmSourceSetId.serializer())),
        ParameterDescriptor("includeTests", RemoteKind.Data(Boolean.serializer()))),
      returnKind = RemoteKind.Flow(RemoteKind.Data(ClasspathEntry.serializer()), false)
    )
    "getSourceSetRuntimeClasspath" -> RpcSignature(
      methodName = methodName,
      parameters = arrayOf(ParameterDescriptor("projectId", RemoteKind.Data(ProjectRootId.serializer())),
        ParameterDescriptor("sourceSetId", RemoteKind.Data(JvmSourceSetId.serializer())),
        ParameterDescriptor("includeTests", RemoteKind.Data(Boolean.serializer())),
        ParameterDescriptor("messageChannel",
          RemoteKind.SendChannel(RemoteKind.Data(String.serializer()), false))),
      returnKind = RemoteKind.Flow(RemoteKind.Data(FileAddress.serializer()), false)
    )
    "getAvailableProjects" -> RpcSignature(
      methodName = methodName,
      parameters = emptyArray(),
      returnKind = RemoteKind.Data(ListSerializer(JvmProject.serializer()))
    )
    else -> error("fleet.java.common.JvmProjectModelService does not have method ${methodName}")
  }
  /**
   * Each branch casts impl to JvmProjectModelApi and casts args by index. A mismatched argument
   * type fails with ClassCastException, and a short array fails with
   * ArrayIndexOutOfBoundsException. getSourceSetRuntimeClasspath alone takes a fourth argument,
   * the String message channel declared in its signature.
   */
  override suspend fun call(
    impl: JvmProjectModelService,
    methodName: String,
    args: Array<Any?>,
  ): Any? = when (methodName) {
    "getSourceSetCompileClasspath" -> (impl as JvmProjectModelApi).getSourceSetCompileClasspath(projectId = (args[0] as ProjectRootId),
      sourceSetId = (args[1] as JvmSourceSetId),
      includeTests = (args[2] as Boolean))
    "getSourceSetRuntimeClasspath" -> (impl as JvmProjectModelApi).getSourceSetRuntimeClasspath(projectId = (args[0] as ProjectRootId),
      sourceSetId = (args[1] as JvmSourceSetId),
      includeTests = (args[2] as Boolean),
      messageChannel = (args[3] as SendChannel<String?>))
    "getAvailableProjects" -> (impl as JvmProjectModelApi).getAvailableProjects()
    else -> error("fleet.java.common.JvmProjectModelService does not have method ${methodName}")
  }
  /**
   * The suspend lambda is cast to a plain three-argument function ending in a Continuation, which
   * is how a suspend function is represented on the JVM.
   */
  override fun clientStub(proxy: suspend (methodName: String, args: Array<Any?>) -> Any?): JvmProjectModelService =
    JvmProjectModelServiceClientStub(proxy as (String, Array<out Any?>, Continuation<Any?>) -> Any?)
  override val apiFqn: String
    get() = "fleet.java.common.JvmProjectModelService"
}
