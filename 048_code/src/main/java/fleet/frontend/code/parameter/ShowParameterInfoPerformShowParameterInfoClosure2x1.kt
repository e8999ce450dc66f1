/*
 * Applies fetched parameter info results to the editor inside a change transaction. It first
 * closes every editor popup except completion sessions, then builds the parameter info state from
 * the results, service and anchor.
 */
package fleet.frontend.code.parameter

import com.jetbrains.rhizomedb.ChangeScope

import fleet.common.document.EditorEntity
import fleet.common.document.LocalAnchor
import fleet.common.topology.Service
import fleet.frontend.code.completion.CompletionSessionEntity
import fleet.frontend.editor.components.closeAllPopupsExcept
import fleet.protocol.code.parameterInfo.ParameterInfoApi
import fleet.protocol.code.parameterInfo.ParameterInfoResult

internal class ShowParameterInfoPerformShowParameterInfoClosure2x1(
  private val editor: EditorEntity,
  private val paramInfos: List<ParameterInfoResult>,
  private val service: Service<ParameterInfoApi>?,
  private val anchor: LocalAnchor) : (ChangeScope) -> Unit {

  override fun invoke(scope: ChangeScope) {
    scope.closeAllPopupsExcept(editor) { it is CompletionSessionEntity }
    // An empty result list still closes the other popups but creates no parameter info state.
    if (paramInfos.isNotEmpty()) {
      scope.newParameterInfoState(editor, service, paramInfos, anchor)
    }
  }
}
