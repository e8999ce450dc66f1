/*
 * Describes the navigation service for RPC. For each method name it supplies the parameter and
 * result serializers, dispatches incoming calls by name to a real implementation, and wraps a
 * proxy function into a client stub. The names findDefinition, findTypeDefinition, findReference
 * and findUsages must agree across getSignature, call and the client stub; any other name throws
 * IllegalStateException.
 */
package fleet.common.code.navigation

import kotlin.coroutines.Continuation

import kotlinx.serialization.builtins.nullable

object NavigationServiceRemoteApiDescriptorImpl : fleet.rpc.RemoteApiDescriptor<fleet.common.code.navigation.NavigationService>{
  override fun getSignature(methodName: kotlin.String): fleet.rpc.RpcSignature {
    when(methodName){
      "findDefinition" -> kotlin.run{
        // Parameter descriptors are listed in the method's parameter order, matching the
        // positional array the stub sends.
        val descriptors = arrayOf<fleet.rpc.ParameterDescriptor>(
          fleet.rpc.ParameterDescriptor("origin", fleet.rpc.RemoteKind.Data(fleet.api.SourcePosition.serializer())),
        )
        // Both definition lookups describe their result as a flow of SymbolDefinition values
        // rather than a single value.
        return@getSignature fleet.rpc.RpcSignature("findDefinition", descriptors, fleet.rpc.RemoteKind.Flow(fleet.rpc.RemoteKind.Data(fleet.protocol.code.navigation.SymbolDefinition.serializer()), false))
      }
      "findTypeDefinition" -> kotlin.run{
        val descriptors = arrayOf<fleet.rpc.ParameterDescriptor>(
          fleet.rpc.ParameterDescriptor("origin", fleet.rpc.RemoteKind.Data(fleet.api.SourcePosition.serializer())),
        )
        return@getSignature fleet.rpc.RpcSignature("findTypeDefinition", descriptors, fleet.rpc.RemoteKind.Flow(fleet.rpc.RemoteKind.Data(fleet.protocol.code.navigation.SymbolDefinition.serializer()), false))
      }
      "findReference" -> kotlin.run{
        val descriptors = arrayOf<fleet.rpc.ParameterDescriptor>(
          fleet.rpc.ParameterDescriptor("origin", fleet.rpc.RemoteKind.Data(fleet.api.SourcePosition.serializer())),
        )
        // The result serializer is made nullable because findReference may return null.
        return@getSignature fleet.rpc.RpcSignature("findReference", descriptors, fleet.rpc.RemoteKind.Data(fleet.protocol.code.navigation.NavigationReference.serializer().nullable))
      }
      "findUsages" -> kotlin.run{
        val descriptors = arrayOf<fleet.rpc.ParameterDescriptor>(
          fleet.rpc.ParameterDescriptor("origin", fleet.rpc.RemoteKind.Data(fleet.api.SourcePosition.serializer())),
          fleet.rpc.ParameterDescriptor("scope", fleet.rpc.RemoteKind.Data(fleet.protocol.code.navigation.NavigationApi.Scope.serializer())),
        )
        return@getSignature fleet.rpc.RpcSignature("findUsages", descriptors, fleet.rpc.RemoteKind.Data(fleet.protocol.code.navigation.FindUsagesResult.serializer()))
      }
      else -> throw kotlin.IllegalStateException("fleet.common.code.navigation.NavigationService does not have method $methodName")
    }
  }
  /**
   * Arguments are taken by position and cast. For example, call(impl, "findUsages", arrayOf(pos,
   * scope)) runs impl.findUsages(pos, scope), while a too-short array throws
   * ArrayIndexOutOfBoundsException and a wrong type throws ClassCastException.
   */
  override suspend fun call(impl: fleet.common.code.navigation.NavigationService, methodName: kotlin.String, args: kotlin.Array<kotlin.Any?>): kotlin.Any? {
    when(methodName) {
      "findDefinition" -> return impl.findDefinition((args[0] as fleet.api.SourcePosition))
      "findTypeDefinition" -> return impl.findTypeDefinition((args[0] as fleet.api.SourcePosition))
      "findReference" -> return impl.findReference((args[0] as fleet.api.SourcePosition))
      "findUsages" -> return impl.findUsages((args[0] as fleet.api.SourcePosition), (args[1] as fleet.protocol.code.navigation.NavigationApi.Scope))
      else -> throw kotlin.IllegalStateException("fleet.common.code.navigation.NavigationService does not have method $methodName")
    }
  }
  /**
   * The cast relies on a two-parameter suspend lambda being, on the JVM, a three-argument function
   * whose last argument is the continuation, which is exactly how the stub invokes it.
   */
  override fun clientStub(proxy: suspend (String, Array<Any?>) -> Any?): fleet.common.code.navigation.NavigationService = fleet.common.code.navigation.NavigationServiceClientStub(proxy as Function3<kotlin.String, kotlin.Array<kotlin.Any?>, kotlin.coroutines.Continuation<kotlin.Any>, kotlin.Any>)
  /**
   * Fully qualified name of the service interface, the same text used in the error messages above.
   */
  override val apiFqn: kotlin.String
    get() = "fleet.common.code.navigation.NavigationService"
}
