/*
 * Clears any location failure whenever the location input changes; the new text itself is not used
 * here.
 */
package fleet.git.frontend

import elnovia.StateCell
import elnovia.ui.events.HandlerScope

internal class CloneFromGitEmptyStateItemRenderDetailLocationModelClosure3x1(
    private val locationFailureState: StateCell<String?>,
) : (HandlerScope, String) -> Unit {
    override fun invoke(scope: HandlerScope, location: String) {
        locationFailureState.update { null }
    }
}
