/*
 * Describes NavigationApi for the RPC layer. getSignature gives each method's parameter and result
 * serializers, call dispatches a decoded argument array to a real implementation, and clientStub
 * wraps a proxy function in NavigationApiClientStub. All three rely on the same four method-name
 * strings, and argument positions must agree with the stub's arrays. An unknown name raises an
 * error in both getSignature and call.
 */
package fleet.protocol.code.navigation

import kotlin.coroutines.Continuation

import fleet.api.SourcePosition
import fleet.rpc.ParameterDescriptor
import fleet.rpc.RemoteApiDescriptor
import fleet.rpc.RemoteKind
import fleet.rpc.RpcSignature
import kotlinx.serialization.builtins.nullable

object NavigationApiRemoteApiDescriptorImpl : RemoteApiDescriptor<NavigationApi> {
  override fun getSignature(methodName: String): RpcSignature {
    return when (methodName) {
      "findDefinition" -> {
        val serializers2: Array<ParameterDescriptor> = arrayOf(
          ParameterDescriptor("origin", (RemoteKind.Data(SourcePosition.serializer())))
        )
        // Both definition lookups return a non-aggregating flow of SymbolDefinition items, whereas
        // findReference and findUsages return a single data value.
        RpcSignature("findDefinition", serializers2, (RemoteKind.Flow(RemoteKind.Data(
          SymbolDefinition.serializer()), isAggregating = false)))
      }

      "findTypeDefinition" -> {
        val serializers2: Array<ParameterDescriptor> = arrayOf(
          ParameterDescriptor("origin", (RemoteKind.Data(SourcePosition.serializer())))
        )
        RpcSignature("findTypeDefinition", serializers2, (RemoteKind.Flow(RemoteKind.Data(
          SymbolDefinition.serializer()), isAggregating = false)))
      }

      "findReference" -> {
        val serializers2: Array<ParameterDescriptor> = arrayOf(
          ParameterDescriptor("origin", (RemoteKind.Data(SourcePosition.serializer())))
        )
        // The result serializer is made nullable to match findReference's nullable return.
        // findUsages uses a non-null serializer because FindUsagesResult is non-null.
        RpcSignature("findReference", serializers2, (RemoteKind.Data(NavigationReference.serializer().nullable)))
      }

      "findUsages" -> {
        // The order, origin then scope, must match indices 0 and 1 in call and the stub's argument
        // array.
        val serializers2: Array<ParameterDescriptor> = arrayOf(
          ParameterDescriptor("origin", (RemoteKind.Data(SourcePosition.serializer()))),
          ParameterDescriptor("scope", (RemoteKind.Data(NavigationApi.Scope.serializer())))
        )
        RpcSignature("findUsages", serializers2, (RemoteKind.Data(FindUsagesResult.serializer())))
      }

      else -> error("fleet.protocol.code.navigation.NavigationApi does not have method $methodName")
    }
  }

  /**
   * Expects args already decoded to the types listed by getSignature. A mismatched type or a short
   * array throws at the cast or the index.
   */
  override suspend fun call(impl: NavigationApi, methodName: String, args: Array<Any?>): Any? {
    return when (methodName) {
      "findDefinition" -> impl.findDefinition(args[0] as SourcePosition)
      "findTypeDefinition" -> impl.findTypeDefinition(args[0] as SourcePosition)
      "findReference" -> impl.findReference(args[0] as SourcePosition)
      "findUsages" -> impl.findUsages(args[0] as SourcePosition, args[1] as NavigationApi.Scope)
      else -> error("fleet.protocol.code.navigation.NavigationApi does not have method $methodName")
    }
  }

  override fun clientStub(proxy: suspend (String, Array<Any?>) -> Any?): NavigationApi {
    // The cast adapts the proxy's Array<Any?> parameter to the Array<out Any?> form that the
    // stub's constructor takes.
    return NavigationApiClientStub(proxy as suspend (String, Array<out Any?>) -> Any?)
  }

  /**
   * The same fully qualified name also appears in the unknown-method error messages above.
   */
  override val apiFqn: String
    get() = "fleet.protocol.code.navigation.NavigationApi"
}
