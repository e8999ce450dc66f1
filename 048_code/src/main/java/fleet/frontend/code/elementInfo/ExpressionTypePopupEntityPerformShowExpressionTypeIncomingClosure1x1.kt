/*
 * Suspending supplier that asks the element info service for the expression types in the popup's
 * range of the editor's document and returns them as a flow.
 */
package fleet.frontend.code.elementInfo

import fleet.api.SourceRange
import fleet.common.document.EditorEntity
import fleet.common.document.location
import fleet.protocol.code.elementInfo.ElementInfoApi
import fleet.protocol.code.elementInfo.ExpressionTypeInfo
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emptyFlow

internal class ExpressionTypePopupEntityPerformShowExpressionTypeIncomingClosure1x1(
  private val elementInfoService: ElementInfoApi,
  private val editor: EditorEntity,
  private val popup: ExpressionTypePopupEntity,
) : suspend () -> Flow<ExpressionTypeInfo> {
  override suspend fun invoke(): Flow<ExpressionTypeInfo> {
    // A null result from the service becomes an empty flow, so callers always get a flow, which
    // then completes with no types.
    return elementInfoService.getExpressionTypes(
      SourceRange(editor.document.location(), popup.range.range)
    ) ?: emptyFlow()
  }
}
