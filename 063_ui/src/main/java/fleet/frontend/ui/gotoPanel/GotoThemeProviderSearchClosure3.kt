/*
 * Invoking this suspend function object emits exactly one result to the collector: the default
 * themes, other themes and edit actions as three groups in that order, with the query text and a
 * null last argument.
 */
package fleet.frontend.ui.gotoPanel

import kotlinx.coroutines.flow.FlowCollector

/** Emits the theme groups (default, other, actions) as a single search result. */
internal class GotoThemeProviderSearchClosure3(
  private val defaultThemesIds: List<GotoThemeItem.Theme>,
  private val otherThemesIds: List<GotoThemeItem.Theme>,
  private val actions: List<GotoThemeItem.EditThemeAction>,
  private val queryText: String,
) : suspend (FlowCollector<GotoProviderWithSeparatedGroupsResult<GotoThemeItem>>) -> Unit {
  override suspend fun invoke(collector: FlowCollector<GotoProviderWithSeparatedGroupsResult<GotoThemeItem>>) {
    return collector.emit(
      GotoProviderWithSeparatedGroupsResult(
        listOf(defaultThemesIds, otherThemesIds, actions),
        queryText,
        null,
      )
    )
  }
}
