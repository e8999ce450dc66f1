/*
 * Reads the path filter input field from a text search state.
 */
package fleet.frontend.ui.gotoPanel

import elnovia.model.components.TextInputData

internal object FindInPathProviderQueryPathClosure : (TextSearchState) -> TextInputData {
  override fun invoke(state: TextSearchState): TextInputData =
    state.path
}
