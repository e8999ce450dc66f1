/*
 * Supplies a flow of particular scopes that completes at once without emitting, so collectors
 * receive no scope changes.
 */
package fleet.frontend.code.snippets

import fleet.protocol.code.snippets.SnippetsApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emptyFlow

internal object SideEffectsPerformNativeVariableEvaluationVariablesChangedFlowFactoryClosure : () -> Flow<SnippetsApi.AffectedScope.Particular> {
  override fun invoke(): Flow<SnippetsApi.AffectedScope.Particular> =
    emptyFlow()
}
