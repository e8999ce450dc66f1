package fleet.frontend.ui.editor

import fleet.kernel.rete.Match
import kotlinx.coroutines.flow.FlowCollector

/**
 * Passes on the value of each match of the has-error query.
 */
internal class EditorSearchPanelHasErrorLambdaInlinedMapClosure2x1x2(
  private val collector: FlowCollector<Boolean>,
) : FlowCollector<Match<Boolean>> {
  override suspend fun emit(value: Match<Boolean>) {
    collector.emit(value.value)
  }
}
