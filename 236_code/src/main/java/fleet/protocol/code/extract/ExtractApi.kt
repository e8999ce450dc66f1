/*
 * Declares the remote extract-refactoring calls, meant to be used in order: list the extract types
 * at a position, find candidate expressions in a selection, list targets and occurrences for one
 * expression, then apply it.
 */
package fleet.protocol.code.extract

import fleet.api.RpcResult
import fleet.api.SourcePosition
import fleet.api.SymbolLocation
import fleet.api.topology.ApiKey
import fleet.protocol.code.daemon.DaemonApi
import fleet.rpc.RemoteApi
import fleet.rpc.Rpc
import kotlinx.serialization.builtins.serializer

@Rpc
interface ExtractApi : RemoteApi<Unit> {

  suspend fun getAvailableExtractTypes(position: SourcePosition): Pair<List<String>, ExtractTypeCacheHint>

  suspend fun getExpressions(selection: SymbolLocation, extractType: String): RpcResult<List<SymbolLocation>, String>

  suspend fun getTargetsAndOccurrences(expression: SymbolLocation, extractType: String): Pair<List<ExtractTarget>, List<SymbolLocation>>

  suspend fun applyExtract(expression: SymbolLocation, extractType: String, target: ExtractTarget): Map<String, DaemonApi.QuickFixResponse>

  /**
   * Binds this API to its descriptor, and the Unit serializer matches the RemoteApi<Unit> type
   * parameter.
   */
  companion object : ApiKey<ExtractApi> by ApiKey.build(ExtractApiRemoteApiDescriptorImpl, Unit.serializer())
}
