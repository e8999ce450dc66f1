/*
 * Callback that sets the search type state to BY_TRIGGER, whatever value it held before.
 */
package fleet.plugins.keymap.frontend

import elnovia.StateCell

internal class KeymapTabEntityKeymapSearchFieldClosure1x1x1(private val searchTypeState: StateCell<SearchType>) : () -> Unit {
  override fun invoke() {
    searchTypeState.update { SearchType.BY_TRIGGER }
  }
}
