/*
 * Handles a new search query. It first resets the scroll position to an empty state, then stores
 * the query as the last query for the location.
 */
package fleet.frontend.settings.layout

import elnovia.StateCell
import elnovia.set
import elnovia.ui.core.ScrollState
import elnovia.ui.events.HandlerScope

internal class SettingsTabSettingsViewClosure2x1x1(
  private val scrollState: StateCell<ScrollState>,
  private val lastQueryForLocation: StateCell<String?>,
) : Function2<HandlerScope, String, Unit> {
  /**
   * The HandlerScope argument is not used.
   */
  override fun invoke(textInputModel: HandlerScope, query: String) {
    scrollState.set(ScrollState.empty())
    lastQueryForLocation.set(query)
  }
}
