/*
 * A suspend function object that, when invoked, builds a weighted matcher from the query, gets
 * recent and other actions through getActions using the provider's scope and context marked with
 * ToShowInGoToActions, and emits one GotoActionResult holding both lists, the query and the
 * matcher.
 */
package fleet.frontend.ui.gotoPanel

import kotlinx.coroutines.flow.FlowCollector

internal class ActionsGotoProviderSearchClosure2(
  private val queryText: String,
  private val provider: ActionsGotoProvider,
) : suspend (FlowCollector<GotoActionResult>) -> Unit {
  override suspend fun invoke(collector: FlowCollector<GotoActionResult>) {
    val matcher = GotoMatcher(queryText, matchMiddle = false, useWeigher = true)
    val getActions = getActions(
      scope = provider.pluginScope,
      actionContext = provider.actionContext.put(ToShowInGoToActions, Unit),
      registry = ActionsGotoProviderSearchActionsClosure2x1,
    )
    val (recentResults, results) = getActions(matcher)
    val result = GotoActionResult(
      recents = recentResults,
      results = results,
      filter = queryText,
      _matcher = matcher
    )
    // Only this single result is emitted for each invocation.
    collector.emit(result)
  }
}
