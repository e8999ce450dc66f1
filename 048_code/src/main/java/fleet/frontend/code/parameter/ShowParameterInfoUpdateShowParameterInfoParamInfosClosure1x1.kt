/*
 * Asks the parameter info API for refreshed results as a suspending call with no arguments. It
 * sends the current offset and the offset where parameter info was first requested, each as a
 * position in the same document.
 */
package fleet.frontend.code.parameter

import fleet.common.document.DocumentEntity
import fleet.common.document.SourcePosition
import fleet.protocol.code.parameterInfo.ParameterInfoApi
import fleet.protocol.code.parameterInfo.ParameterInfoResult

internal class ShowParameterInfoUpdateShowParameterInfoParamInfosClosure1x1(
  private val api: ParameterInfoApi,
  private val document: DocumentEntity,
  private val offset: Long,
  private val originalOffset: Long) : suspend () -> List<ParameterInfoResult> {

  override suspend fun invoke(): List<ParameterInfoResult> {
    val position = SourcePosition(document, offset)
    val originalPosition = SourcePosition(document, originalOffset)
    return api.getUpdatedParameterInfo(position, originalPosition)
  }
}
