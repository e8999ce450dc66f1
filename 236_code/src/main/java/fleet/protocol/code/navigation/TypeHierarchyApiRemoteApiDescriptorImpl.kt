/*
 * Describes the remote TypeHierarchyApi to the RPC layer. getSignature tells how each method's
 * parameters and result are serialized, call sends an incoming call by name to a real
 * implementation, and clientStub turns a proxy function into a client-side implementation. Only
 * "getSuperSymbols" and "getSubSymbols" are known, and any other name throws IllegalStateException
 * through error.
 */
package fleet.protocol.code.navigation

import fleet.api.SourcePosition
import fleet.rpc.ParameterDescriptor
import fleet.rpc.RemoteApiDescriptor
import fleet.rpc.RemoteKind
import fleet.rpc.RpcSignature
import kotlinx.serialization.builtins.nullable

object TypeHierarchyApiRemoteApiDescriptorImpl : RemoteApiDescriptor<TypeHierarchyApi> {
  override fun getSignature(methodName: String): RpcSignature {
    // The two methods share the same single SourcePosition parameter but differ in result:
    // getSuperSymbols streams SymbolDefinition values as a Flow, while getSubSymbols returns one
    // FindSymbolDefinitionResult that may be null.
    return when (methodName) {
      "getSuperSymbols" ->
        RpcSignature(
          name = methodName,
          parameterDescriptors =
            arrayOf(
              ParameterDescriptor(
                "elementPosition",
                RemoteKind.Data(SourcePosition.Companion.serializer())
              )
            ),
          result =
            RemoteKind.Flow(
              RemoteKind.Data(SymbolDefinition.Companion.serializer()),
              false
            )
        )

      "getSubSymbols" ->
        RpcSignature(
          name = methodName,
          parameterDescriptors =
            arrayOf(
              ParameterDescriptor(
                "elementPosition",
                RemoteKind.Data(SourcePosition.Companion.serializer())
              )
            ),
          result =
            RemoteKind.Data(
              FindSymbolDefinitionResult.Companion.serializer().nullable
            )
        )

      else ->
        error(
          "fleet.protocol.code.navigation.TypeHierarchyApi does not have method " +
            methodName
        )
    }
  }

  /**
   * The method names here must match those in getSignature, because args[0] is cast to
   * SourcePosition by position. A wrong type throws ClassCastException.
   */
  override suspend fun call(
    impl: TypeHierarchyApi,
    methodName: String,
    args: Array<Any?>
  ): Any? =
    when (methodName) {
      "getSuperSymbols" -> impl.getSuperSymbols(args[0] as SourcePosition)

      "getSubSymbols" -> impl.getSubSymbols(args[0] as SourcePosition)

      else ->
        error(
          "fleet.protocol.code.navigation.TypeHierarchyApi does not have method " +
            methodName
        )
    }

  override fun clientStub(proxy: suspend (String, Array<Any?>) -> Any?): TypeHierarchyApi = TypeHierarchyApiClientStub(proxy)

  /**
   * The same fully qualified name also appears in the error messages above.
   */
  override val apiFqn: String
    get() = "fleet.protocol.code.navigation.TypeHierarchyApi"
}
