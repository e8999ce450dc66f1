package fleet.frontend.theme

import fleet.dock.api.ThemeId
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Passes on only the theme ids that are not among the bundled themes.
 */
class ThemesThemeWorkersInvokeSuspendInlinedFilterClosure2x1(
  private val upstream: Flow<ThemeId>,
  private val bundledThemeIds: List<ThemeId>
) : Flow<ThemeId> {

  override suspend fun collect(collector: FlowCollector<ThemeId>) {
    upstream.collect {
      // Uses a linear lookup, so each id costs time proportional to the bundled list size;
      // duplicates upstream pass through unchanged.
      if (!bundledThemeIds.contains(it)) {
        collector.emit(it)
      }
    }
  }

}
