/*
 * Describes the type hierarchy service for RPC. getSignature gives the serializers for each
 * method's arguments and result, call sends an incoming invocation to a concrete implementation by
 * name, and clientStub wraps a proxy function in a stub that sends calls through it. Method names
 * must match across all three for a call to complete.
 */
package fleet.common.code.navigation

import fleet.api.SourcePosition
import fleet.protocol.code.navigation.FindSymbolDefinitionResult
import fleet.protocol.code.navigation.SymbolDefinition
import fleet.rpc.ParameterDescriptor
import fleet.rpc.RemoteApiDescriptor
import fleet.rpc.RemoteKind
import fleet.rpc.RpcSignature

public object TypeHierarchyServiceRemoteApiDescriptorImpl : RemoteApiDescriptor<TypeHierarchyService> {
  public override val apiFqn: String
    get() = "fleet.common.code.navigation.TypeHierarchyService"
  public override fun getSignature(methodName: String): RpcSignature {
    when(methodName) {
      "getSubSymbols" -> {
        val callParameters = arrayOf<ParameterDescriptor>(ParameterDescriptor("elementPosition", RemoteKind.Data(SourcePosition.serializer())))
        return RpcSignature("getSubSymbols", callParameters, RemoteKind.Data(FindSymbolDefinitionResult.serializer()))
      }
      "getSuperSymbols" -> {
        val callParameters = arrayOf<ParameterDescriptor>(ParameterDescriptor("elementPosition", RemoteKind.Data(SourcePosition.serializer())))
        // The Flow kind marks this result as a stream of SymbolDefinition values rather than one
        // serialized value.
        return RpcSignature("getSuperSymbols", callParameters, RemoteKind.Flow(RemoteKind.Data(SymbolDefinition.serializer()), false))
      }
      else -> {
        error("fleet.common.code.navigation.TypeHierarchyService does not have method $methodName")
      }
    }
  }

  /**
   * Arguments arrive by position, and both methods read their single SourcePosition from index 0.
   * An unknown name throws IllegalStateException.
   */
  public override suspend fun call(impl: TypeHierarchyService, methodName: String, args: Array<Any?>): Any? {
    when(methodName) {
      "getSubSymbols" -> return impl.getSubSymbols(args[0] as SourcePosition)
      "getSuperSymbols" -> return impl.getSuperSymbols(args[0] as SourcePosition)
      else -> {
        error("fleet.common.code.navigation.TypeHierarchyService does not have method $methodName")
      }
    }
  }

  public override fun clientStub(proxy: suspend (String, Array<Any?>) -> Any?): TypeHierarchyService = TypeHierarchyServiceClientStub(proxy)
}
