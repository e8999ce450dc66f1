/*
 * Declares the remote interface for inlining: whether a source position can be inlined, applying
 * it to a symbol location to get refactoring result candidates, and listing the expressions for a
 * location. The companion object is the ApiKey built from the descriptor for this interface.
 */
package fleet.protocol.code.extract

import fleet.api.SourcePosition
import fleet.api.SymbolLocation
import fleet.api.topology.ApiKey
import fleet.protocol.code.toApiSourcePosition
import fleet.rpc.RemoteApi
import fleet.rpc.Rpc
import fleet.rpc.remoteApiDescriptor

@Rpc
interface InlineApi : RemoteApi<Unit> {
  suspend fun canInline(position: SourcePosition): Boolean
  /**
   * This overload converts the document SourcePosition to the API SourcePosition and delegates, so
   * implementers only have to supply the API-type version.
   */
  suspend fun canInline(position: fleet.common.document.SourcePosition): Boolean = canInline(position.toApiSourcePosition())
  suspend fun applyInline(expression: SymbolLocation): List<RefactoringResultCandidate>
  suspend fun getExpressions(sourceLocation: SymbolLocation): List<SymbolLocation>

  companion object : ApiKey<InlineApi> by ApiKey(remoteApiDescriptor<InlineApi>())
}
