/*
 * Describes InlineApi to the RPC layer. call takes an incoming method name and argument array and
 * runs them on a real implementation. clientStub wraps a transport function in InlineApiClientStub
 * for the calling side. getSignature gives each method's parameter names and kotlinx serializers
 * so that arguments and results can be encoded. All three switch on the same three method names,
 * so a method added to InlineApi needs a branch in each.
 */
package fleet.protocol.code.extract

import kotlin.coroutines.Continuation

import fleet.api.SourcePosition
import fleet.api.SymbolLocation
import fleet.rpc.ParameterDescriptor
import fleet.rpc.RemoteApiDescriptor
import fleet.rpc.RemoteKind
import fleet.rpc.RpcSignature
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer

object InlineApiRemoteApiDescriptorImpl : RemoteApiDescriptor<InlineApi> {
  /**
   * Each method takes one argument, so only args[0] is read and cast. An unknown name throws
   * IllegalStateException through error. Only the API SourcePosition overload of canInline is
   * dispatched here.
   */
  override suspend fun call(
    impl: InlineApi,
    methodName: String,
    args: Array<Any?>
  ): Any? =
    when (methodName) {
      "canInline" ->
        impl.canInline(position = args[0] as SourcePosition)

      "applyInline" ->
        impl.applyInline(expression = args[0] as SymbolLocation)

      "getExpressions" ->
        impl.getExpressions(sourceLocation = args[0] as SymbolLocation)

      else -> error("${InlineApi::class.qualifiedName} does not have method $methodName")
    }

  /**
   * The proxy's Array<Any?> parameter type is cast to the Array<out Any?> form the stub expects.
   */
  override fun clientStub(proxy: suspend (String, Array<Any?>) -> Any?): InlineApi {
    return InlineApiClientStub(proxy as suspend ((String, Array<out Any?>) -> Any?))
  }

  /**
   * Every parameter and return type is RemoteKind.Data with a serializer, and list results are
   * wrapped in ListSerializer. Parameter names mirror those in the interface.
   */
  override fun getSignature(methodName: String): RpcSignature =
    when(methodName) {
      "canInline" -> RpcSignature(
        methodName = "canInline",
        parameters = arrayOf(
          ParameterDescriptor(
            name = "position",
            kind = RemoteKind.Data(SourcePosition.serializer())
          ),
        ),
        returnType = RemoteKind.Data(Boolean.serializer())
      )

      "applyInline" -> RpcSignature(
        methodName = "applyInline",
        parameters = arrayOf(
          ParameterDescriptor(
            name = "expression",
            kind = RemoteKind.Data(SymbolLocation.serializer())
          ),
        ),
        returnType = RemoteKind.Data(ListSerializer(RefactoringResultCandidate.serializer()))
      )

      "getExpressions" -> RpcSignature(
        methodName = "getExpressions",
        parameters = arrayOf(
          ParameterDescriptor(
            name = "sourceLocation",
            kind = RemoteKind.Data(SymbolLocation.serializer())
          ),
        ),
        returnType = RemoteKind.Data(ListSerializer(SymbolLocation.serializer()))
      )
      else -> error("${InlineApi::class.qualifiedName} does not have method $methodName")
    }

  /**
   * The !! holds because a named top-level interface always has a qualified name.
   */
  override val apiFqn: String
    get() = InlineApi::class.qualifiedName!!

}
