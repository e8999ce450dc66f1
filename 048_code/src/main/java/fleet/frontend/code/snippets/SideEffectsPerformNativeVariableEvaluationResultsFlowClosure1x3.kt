/*
 * Handles a failure from a ResolveResponse flow collector: an UnwrappingException is swallowed
 * without emitting anything, while any other throwable is rethrown.
 */
package fleet.frontend.code.snippets

import fleet.api.UnwrappingException
import fleet.protocol.code.snippets.SnippetsApi
import kotlinx.coroutines.flow.FlowCollector

internal class SideEffectsPerformNativeVariableEvaluationResultsFlowClosure1x3 : suspend (FlowCollector<SnippetsApi.ResolveResponse>, Throwable) -> Unit {
  override suspend fun invoke(collector: FlowCollector<SnippetsApi.ResolveResponse>, exception: Throwable) {
    when (exception) {
      !is UnwrappingException -> throw exception
    }
  }
}
