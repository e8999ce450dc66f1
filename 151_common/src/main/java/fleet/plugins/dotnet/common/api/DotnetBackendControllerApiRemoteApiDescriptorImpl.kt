/*
 * Describes the backend controller API to the RPC layer through method-name string matching.
 * getSignature reports each method's parameters and return kind, call dispatches a named method to
 * a real implementation, and clientStub wraps a proxy function in the stub class.
 */
package fleet.plugins.dotnet.common.api

import fleet.rpc.ParameterDescriptor
import fleet.rpc.RemoteApiDescriptor
import fleet.rpc.RemoteKind
import fleet.rpc.RpcSignature
import kotlin.coroutines.Continuation
import kotlin.jvm.functions.Function3
import kotlinx.serialization.builtins.serializer

object DotnetBackendControllerApiRemoteApiDescriptorImpl : RemoteApiDescriptor<DotnetBackendControllerApi> {
  override fun getSignature(methodName: String): RpcSignature {
    // The subscription is described as a flow whose elements are serialized with the String
    // serializer.
    if (methodName == "subscribeToDotnetBackendException") {
      return RpcSignature(
             methodName = "subscribeToDotnetBackendException",
             parameters = emptyArray<ParameterDescriptor>(),
             returnType = RemoteKind.Flow(
               elementType = RemoteKind.Data(String.serializer()),
               dropIfUnused = false
             )
           )
    }
    if (methodName == "invalidateCaches") {
      return RpcSignature(
             methodName = "invalidateCaches",
             parameters = emptyArray<ParameterDescriptor>(),
             returnType = RemoteKind.Data(Unit.serializer())
           )
    }
    error("fleet.plugins.dotnet.common.api.DotnetBackendControllerApi does not have method $methodName")
  }

  /**
   * The args array is never read, because neither method takes parameters.
   */
  override suspend fun call(impl: DotnetBackendControllerApi, methodName: String, args: Array<Any?>): Any? {
    if (methodName == "subscribeToDotnetBackendException") {
      return impl.subscribeToDotnetBackendException()
    }
    if (methodName == "invalidateCaches") {
      // invalidateCaches returns Unit, so call returns Unit for this method.
      return impl.invalidateCaches()
    }
    error("fleet.plugins.dotnet.common.api.DotnetBackendControllerApi does not have method $methodName")
  }

  /**
   * On the JVM, a suspend function of two parameters is a Function3 whose last argument is the
   * continuation, so this cast matches the stub's handler type.
   */
  override fun clientStub(proxy: suspend (String, Array<Any?>) -> Any?): DotnetBackendControllerApi = DotnetBackendControllerApiClientStub(proxy as kotlin.jvm.functions.Function3<String, Array<kotlin.Any?>, Continuation<kotlin.Any?>, kotlin.Any?>)

  /**
   * This fully qualified name matches the one used in the error messages above.
   */
  override val apiFqn: String get() = "fleet.plugins.dotnet.common.api.DotnetBackendControllerApi"
}
