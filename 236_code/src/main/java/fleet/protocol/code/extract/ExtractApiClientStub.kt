/*
 * Each override packs its arguments into an array in declaration order and passes it, with its
 * method name, to the handler. It then casts the untyped answer back to the declared return type.
 */
package fleet.protocol.code.extract

import fleet.api.RpcResult
import fleet.api.SourcePosition
import fleet.api.SymbolLocation
import fleet.protocol.code.daemon.DaemonApi

// Stub interface implementation that forwards method invocations to [invocationHandler]
class ExtractApiClientStub(val invocationHandler: suspend (methodName: String, Array<Any?>) -> Any?) : ExtractApi {

  /**
   * Generic type arguments are erased, so this cast checks only that the result is a Pair, not the
   * types of the elements inside it.
   */
  override suspend fun getAvailableExtractTypes(position: SourcePosition): Pair<List<String>, ExtractTypeCacheHint> =
      invocationHandler("getAvailableExtractTypes", arrayOf(position)) as Pair<List<String>, ExtractTypeCacheHint>

  override suspend fun getExpressions(selection: SymbolLocation, extractType: String): RpcResult<List<SymbolLocation>, String> =
      invocationHandler("getExpressions", arrayOf(selection, extractType)) as RpcResult<List<SymbolLocation>, String>

  override suspend fun getTargetsAndOccurrences(expression: SymbolLocation, extractType: String): Pair<List<ExtractTarget>, List<SymbolLocation>> =
      invocationHandler("getTargetsAndOccurrences", arrayOf(expression, extractType)) as Pair<List<ExtractTarget>, List<SymbolLocation>>

  /**
   * The argument order here must match the indices that ExtractApiRemoteApiDescriptorImpl.call
   * reads: expression at 0, extractType at 1, target at 2.
   */
  override suspend fun applyExtract(expression: SymbolLocation, extractType: String, target: ExtractTarget): Map<String, DaemonApi.QuickFixResponse> =
      invocationHandler("applyExtract", arrayOf(expression, extractType, target)) as Map<String, DaemonApi.QuickFixResponse>

}
