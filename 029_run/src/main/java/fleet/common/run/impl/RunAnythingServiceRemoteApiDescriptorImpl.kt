/*
 * Describes RunAnythingService for the RPC layer. getSignature maps a method name to its
 * parameters and result, each with a kotlinx serializer. call sends an incoming request to an
 * implementation by name, with the arguments given in order. clientStub builds a client-side
 * RunAnythingService from a proxy function. getSignature and call handle the same three method
 * names, and each argument index in call must match the parameter order in the signature. Any
 * other name throws IllegalStateException.
 */
package fleet.common.run.impl

import fleet.api.ProjectRootId
import fleet.protocol.run.RunAnythingProviderDescriptor
import fleet.protocol.run.RunAnythingProviderId
import fleet.protocol.run.RunTask
import fleet.rpc.ParameterDescriptor
import fleet.rpc.RemoteApiDescriptor
import fleet.rpc.RemoteKind
import fleet.rpc.RpcSignature

import kotlin.coroutines.Continuation
import kotlin.jvm.functions.Function3

import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer

object RunAnythingServiceRemoteApiDescriptorImpl : RemoteApiDescriptor<RunAnythingService> {
  /**
   * This same qualified name also appears in the error messages for unknown methods.
   */
  override val apiFqn: String
    get() = "fleet.common.run.impl.RunAnythingService"
  
  /**
   * getRunTask returns a nullable RunTask, while findRunAnythingProviders and getCommands return a
   * flow of items.
   */
  public override fun getSignature(methodName: String): RpcSignature = when(methodName) {
    "getRunTask" -> RpcSignature("getRunTask", arrayOf(ParameterDescriptor("projectId", RemoteKind.Data(ProjectRootId.serializer())), ParameterDescriptor("providerId", RemoteKind.Data(RunAnythingProviderId.serializer())), ParameterDescriptor("command", RemoteKind.Data(String.serializer()))), RemoteKind.Data(RunTask.serializer().nullable))
    "findRunAnythingProviders" -> RpcSignature("findRunAnythingProviders", arrayOf(ParameterDescriptor("projectId", RemoteKind.Data(ProjectRootId.serializer()))), RemoteKind.Flow(RemoteKind.Data(RunAnythingProviderDescriptor.serializer()), false))
    "getCommands" -> RpcSignature("getCommands", arrayOf(ParameterDescriptor("projectId", RemoteKind.Data(ProjectRootId.serializer())), ParameterDescriptor("providerId", RemoteKind.Data(RunAnythingProviderId.serializer())), ParameterDescriptor("pattern", RemoteKind.Data(String.serializer())), ParameterDescriptor("maxItems", RemoteKind.Data(Int.serializer()))), RemoteKind.Flow(RemoteKind.Data(String.serializer()), false))
    else -> error("fleet.common.run.impl.RunAnythingService does not have method $methodName")
  }
  
  /**
   * Arguments are cast by position, so a wrong type throws ClassCastException. maxItems is read as
   * any Number and then converted, so a Long 20 arrives as the Int 20.
   */
  public override suspend fun call(impl: RunAnythingService, methodName: String, args: Array<Any?>): Any? = when(methodName) {
    "getRunTask" -> impl.getRunTask(args[0] as ProjectRootId, args[1] as RunAnythingProviderId, args[2] as String)
    "findRunAnythingProviders" -> impl.findRunAnythingProviders(args[0] as ProjectRootId)
    "getCommands" -> impl.getCommands(args[0] as ProjectRootId, args[1] as RunAnythingProviderId, args[2] as String, (args[3] as Number).toInt())
    else -> error("fleet.common.run.impl.RunAnythingService does not have method $methodName")
  }
  
  /**
   * The cast only widens the parameter type from Array<Any?> to Array<*> before the proxy is
   * wrapped in RunAnythingServiceClientStub.
   */
  public override fun clientStub(proxy: suspend (String, Array<Any?>) -> Any?): RunAnythingService = RunAnythingServiceClientStub(proxy as suspend (name: String, args: Array<*>) -> Any?)
}
