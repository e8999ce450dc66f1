/*
 * Returns a copy of the search state with its replacement input swapped, leaving other fields
 * unchanged.
 */
package fleet.frontend.ui.gotoPanel

import elnovia.model.components.TextInputData

internal object FindInPathProviderReplacementClosure2 : (TextSearchState, TextInputData) -> TextSearchState {
  override fun invoke(searchState: TextSearchState, replacement: TextInputData): TextSearchState =
    searchState.copy(replacement = replacement)
}
