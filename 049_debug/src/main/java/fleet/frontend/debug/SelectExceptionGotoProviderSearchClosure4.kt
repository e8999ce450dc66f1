/*
 * Fallback for a search flow that finished without emitting anything. It emits an empty result
 * marked complete, still carrying the query and actions, so the panel leaves its loading state.
 */
package fleet.frontend.debug

import kotlinx.coroutines.flow.FlowCollector

internal class SelectExceptionGotoProviderSearchClosure4(
  private val queryText: String,
  private val actions: List<ActionData>,
) : suspend (FlowCollector<GotoProviderWithLoadingListResult<ExceptionItem>>) -> Unit {
  override suspend fun invoke(collector: FlowCollector<GotoProviderWithLoadingListResult<ExceptionItem>>) {
    collector.emit(GotoProviderWithLoadingListResult<ExceptionItem>(query = queryText,
                                                                    actions = actions,
                                                                    result = listOf(),
                                                                    loadingIsCompleted = true))
  }
}
