/*
 * Describes the project API to the RPC layer. getSignature maps each of the four method names to
 * named parameter serializers and a result kind: a flow for subscribeProjectProperties and single
 * data values for the others. call casts the positional arguments back to their declared types and
 * invokes the matching method on a real implementation. clientStub wraps a proxy into
 * DotnetProjectApiClientStub. Names and argument order must agree across getSignature, call and
 * the stub.
 */
package fleet.plugins.dotnet.common.api

import fleet.api.FileAddress
import fleet.plugins.dotnet.common.entities.TargetFramework
import fleet.rpc.ParameterDescriptor
import fleet.rpc.RemoteApiDescriptor
import fleet.rpc.RemoteKind.Data
import fleet.rpc.RemoteKind.Flow
import fleet.rpc.RpcSignature
import kotlin.coroutines.Continuation
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer

object DotnetProjectApiRemoteApiDescriptorImpl : RemoteApiDescriptor<DotnetProjectApi> {
  override fun getSignature(methodName: String): RpcSignature {
    when (methodName) {
      "subscribeProjectProperties" -> {
        val sig = arrayOf(ParameterDescriptor("descriptor", Data(FleetDotnetProjectDescriptor.serializer())))
        // The result is a stream of DotnetProjectProperties, not a single value.
        return RpcSignature("subscribeProjectProperties", sig, Flow(Data(DotnetProjectProperties.serializer()), false))
      }
      "calculateProjectProperties" -> {
        val sig = arrayOf(ParameterDescriptor("descriptor", Data(FleetDotnetProjectDescriptor.serializer())))
        return RpcSignature("calculateProjectProperties", sig, Data(DotnetProjectProperties.serializer()))
      }
      "changeTargetFramework" -> {
        val sig = arrayOf(ParameterDescriptor("descriptor", Data(FleetDotnetProjectDescriptor.serializer())), ParameterDescriptor("framework", Data(TargetFramework.serializer())))
        // A Unit result still goes through a serializer, so the caller gets a reply once the
        // change completes.
        return RpcSignature("changeTargetFramework", sig, Data(Unit.serializer()))
      }
      "calculateOutputPath" -> {
        // Both serializers are nullable where the interface allows null: the framework argument
        // and the returned path.
        val sig = arrayOf(ParameterDescriptor("projectPath", Data(FileAddress.serializer())), ParameterDescriptor("targetFramework", Data(String.serializer().nullable)))
        return RpcSignature("calculateOutputPath", sig, Data(FileAddress.serializer().nullable))
      }
    }
    // Reached only when the name matches none of the branches above; it throws
    // IllegalStateException.
    error("fleet.plugins.dotnet.common.api.DotnetProjectApi does not have method $methodName")
  }

  override suspend fun call(impl: DotnetProjectApi, methodName: String, args: Array<Any?>): Any? {
    when (methodName) {
      "subscribeProjectProperties" -> {
        return impl.subscribeProjectProperties(args[0] as FleetDotnetProjectDescriptor)
      }
      "calculateProjectProperties" -> {
        return impl.calculateProjectProperties(args[0] as FleetDotnetProjectDescriptor)
      }
      "changeTargetFramework" -> {
        // args[0] must be the descriptor and args[1] the framework, the same order the stub packs
        // them.
        return impl.changeTargetFramework(args[0] as FleetDotnetProjectDescriptor, args[1] as TargetFramework)
      }
      "calculateOutputPath" -> {
        // The cast to String? accepts a null framework; a non-null value of another type throws
        // ClassCastException.
        return impl.calculateOutputPath(args[0] as FileAddress, args[1] as String?)
      }
    }
    error("fleet.plugins.dotnet.common.api.DotnetProjectApi does not have method $methodName")
  }

  override val apiFqn: String
    get() = "fleet.plugins.dotnet.common.api.DotnetProjectApi"

  override fun clientStub(proxy: suspend (String, Array<Any?>) -> Any?): DotnetProjectApi {
    // A two-parameter suspend lambda is also a Function3 whose last parameter is the continuation,
    // which is the form the stub calls.
    return DotnetProjectApiClientStub(proxy as Function3<String, Array<Any?>, Continuation<Any?>, Any?>)
  }
}
