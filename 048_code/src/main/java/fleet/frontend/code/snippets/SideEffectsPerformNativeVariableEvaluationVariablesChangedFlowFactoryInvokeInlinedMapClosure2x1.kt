/*
 * Wraps a flow of snippet side-effect events into a flow of particular scopes; upstream must emit
 * only placeholder text-change events, since ParticularScopeCollector casts every event to that
 * type.
 */
package fleet.frontend.code.snippets

import fleet.protocol.code.snippets.SnippetsApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class SideEffectsPerformNativeVariableEvaluationVariablesChangedFlowFactoryInvokeInlinedMapClosure2x1(
  private val upstream: Flow<SnippetSideEffectEvent>,
) : Flow<SnippetsApi.AffectedScope.Particular> {

  override suspend fun collect(collector: FlowCollector<SnippetsApi.AffectedScope.Particular>) {
    upstream.collect(ParticularScopeCollector(downstream = collector))
  }
}
