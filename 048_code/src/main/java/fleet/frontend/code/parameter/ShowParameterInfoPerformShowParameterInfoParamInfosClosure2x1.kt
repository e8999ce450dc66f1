/*
 * Fetches parameter info from the service for the editor's document at the anchor's current
 * offset, as a suspending step run in a coroutine scope.
 */
package fleet.frontend.code.parameter

import fleet.common.document.EditorEntity
import fleet.common.document.LocalAnchor
import fleet.common.document.SourcePosition
import fleet.common.topology.Service
import fleet.frontend.smartMode.runOrShowDialogIfIndexing
import fleet.protocol.code.parameterInfo.ParameterInfoApi
import fleet.protocol.code.parameterInfo.ParameterInfoResult

import kotlinx.coroutines.CoroutineScope

internal class ShowParameterInfoPerformShowParameterInfoParamInfosClosure2x1(
  private val anchor: LocalAnchor,
  private val service: Service<ParameterInfoApi>,
  private val editor: EditorEntity) : suspend (CoroutineScope) -> List<ParameterInfoResult> {

  override suspend fun invoke(scope: CoroutineScope): List<ParameterInfoResult> {
    val offset = anchor.offset
    // A null from runOrShowDialogIfIndexing becomes an empty list, which the apply step treats as
    // nothing to show.
    return runOrShowDialogIfIndexing("Parameter info") {
      service.api.getParameterInfo(SourcePosition(editor.document, offset))
    } ?: listOf()
  }
}
