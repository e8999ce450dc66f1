/*
 * Handler that switches the search field between shortcut and trigger search. In order, it
 * requests focus for the field, resets the text input to a fresh single-line value, and then flips
 * the search type.
 */
package fleet.plugins.keymap.frontend

import androidx.compose.ui.focus.FocusRequester

import elnovia.StateCell
import elnovia.model.components.TextInputData
import elnovia.ui.components.createTextInputData
import elnovia.ui.events.HandlerScope

internal class KeymapTabEntityKeymapSearchFieldClosure3x1(
  private val searchFieldFocusRequester: FocusRequester,
  private val textInputState: StateCell<TextInputData>,
  private val searchTypeState: StateCell<SearchType>,
) : (HandlerScope) -> Unit {
  override fun invoke(p1: HandlerScope) {
    run {
      searchFieldFocusRequester.requestFocus()
      // Switching the search mode starts from an empty query
      textInputState.update { createTextInputData(multiline = false) }
      // Only BY_SHORTCUT becomes BY_TRIGGER; any other value, including BY_TRIGGER, becomes
      // BY_SHORTCUT.
      searchTypeState.update { if (it == SearchType.BY_SHORTCUT) SearchType.BY_TRIGGER else SearchType.BY_SHORTCUT }
    }
  }
}
