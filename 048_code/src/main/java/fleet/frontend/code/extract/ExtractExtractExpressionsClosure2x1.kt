/*
 * Requests the expressions that fit the given extract type at the primary caret's selection. The
 * call is wrapped in retry, and the method returns an RpcResult of locations or a String.
 */
package fleet.frontend.code.extract

import fleet.api.RpcResult
import fleet.api.SymbolLocation
import fleet.common.document.EditorEntity
import fleet.common.document.SymbolLocation
import fleet.frontend.editor.multiCaret
import fleet.protocol.code.extract.ExtractApi
import fleet.rpc.core.retry
import kotlinx.coroutines.CoroutineScope

internal class ExtractExtractExpressionsClosure2x1(
  private val editor: EditorEntity,
  private val extractService: ExtractApi,
  private val extractType: String,
) : suspend (CoroutineScope) -> RpcResult<List<SymbolLocation>, String> {
  override suspend fun invoke(scope: CoroutineScope): RpcResult<List<SymbolLocation>, String> {
    return retry {
      // the selection is read lazily, each time the location is resolved
      val sourceRange = SymbolLocation(editor.document) { editor.multiCaret.primaryCaret.selection }

      extractService.getExpressions(sourceRange, extractType)
    }
  }
}
