/*
 * Clears both error states when invoked, setting the source failure to false and the location
 * failure to null, and ignores the scope and text.
 */
package fleet.git.frontend

import elnovia.StateCell
import elnovia.ui.events.HandlerScope

internal class CloneFromGitEmptyStateItemRenderDetailClosure3x1(
  private val sourceFailureState: StateCell<Boolean>,
  private val locationFailureState: StateCell<String?>,
) : (HandlerScope, String) -> Unit {
  override fun invoke(textInputModel: HandlerScope, text: String) {
    sourceFailureState.update { false }
    locationFailureState.update { null }
  }

}
