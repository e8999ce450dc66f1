/*
 * Reads the file mask input field from a text search state.
 */
package fleet.frontend.ui.gotoPanel

import elnovia.model.components.TextInputData

internal object FindInPathProviderQueryMaskClosure : (TextSearchState) -> TextInputData {
  override fun invoke(state: TextSearchState): TextInputData =
    state.mask
}
