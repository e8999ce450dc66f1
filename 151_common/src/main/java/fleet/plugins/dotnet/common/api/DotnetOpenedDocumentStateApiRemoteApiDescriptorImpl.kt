/*
 * Describes the document-state API to the RPC layer by method name. getSignature gives each
 * method's parameter and result serializers, call routes an incoming name and argument array to a
 * real implementation, and clientStub builds the calling side. The three methods must use the same
 * name strings in both branches and in the stub, or the lookup falls through to error.
 */
package fleet.plugins.dotnet.common.api

import fleet.api.FileAddress
import fleet.api.workspace.CodeInsightDocumentId
import fleet.rpc.ParameterDescriptor
import fleet.rpc.RemoteApiDescriptor
import fleet.rpc.RemoteKind.Data
import fleet.rpc.RemoteKind.Flow
import fleet.rpc.RpcSignature
import kotlin.coroutines.Continuation
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer

object DotnetOpenedDocumentStateApiRemoteApiDescriptorImpl : RemoteApiDescriptor<DotnetOpenedDocumentStateApi> {
  override fun getSignature(methodName: String): RpcSignature {
    when (methodName) {
      "subscribeForDocumentState" -> {
        // Takes no parameters and streams DotnetDocumentState values rather than returning one.
        return RpcSignature("subscribeForDocumentState", emptyArray<ParameterDescriptor>(), Flow(Data(DotnetDocumentState.serializer()), false))
      }
      "changeContext" -> {
        val sig = arrayOf(ParameterDescriptor("uid", Data(CodeInsightDocumentId.serializer())), ParameterDescriptor("descriptor", Data(FleetDotnetProjectDescriptor.serializer())))
        return RpcSignature("changeContext", sig, Data(Unit.serializer()))
      }
      "calculateProjectPath" -> {
        val sig = arrayOf(ParameterDescriptor("descriptor", Data(FleetDotnetProjectDescriptor.serializer())))
        // The nullable wrapper lets a null FileAddress result be serialized.
        return RpcSignature("calculateProjectPath", sig, Data(FileAddress.serializer().nullable))
      }
    }
    // Reached only for an unrecognized name and throws IllegalStateException.
    error("fleet.plugins.dotnet.common.api.DotnetOpenedDocumentStateApi does not have method $methodName")
  }

  override suspend fun call(impl: DotnetOpenedDocumentStateApi, methodName: String, args: Array<Any?>): Any? {
    when (methodName) {
      "subscribeForDocumentState" -> {
        return impl.subscribeForDocumentState()
      }
      "changeContext" -> {
        // Arguments are read by position, so they must come in the order uid, descriptor declared
        // above; a wrong type throws ClassCastException.
        return impl.changeContext(args[0] as CodeInsightDocumentId, args[1] as FleetDotnetProjectDescriptor)
      }
      "calculateProjectPath" -> {
        return impl.calculateProjectPath(args[0] as FleetDotnetProjectDescriptor)
      }
    }
    error("fleet.plugins.dotnet.common.api.DotnetOpenedDocumentStateApi does not have method $methodName")
  }

  override val apiFqn: String
    get() = "fleet.plugins.dotnet.common.api.DotnetOpenedDocumentStateApi"

  override fun clientStub(proxy: suspend (String, Array<Any?>) -> Any?): DotnetOpenedDocumentStateApi {
    // A suspend lambda of two parameters is also a Function3 that takes the continuation last, so
    // this cast lets the stub pass the caller's continuation straight through.
    return DotnetOpenedDocumentStateApiClientStub(proxy as Function3<String, Array<Any?>, Continuation<Any?>, Any?>)
  }
}
