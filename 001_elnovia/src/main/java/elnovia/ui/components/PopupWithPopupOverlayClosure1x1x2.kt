package elnovia.ui.components

import androidx.compose.runtime.Composable

import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.constrain
import elnovia.Bindings
import elnovia.ID
import elnovia.ElnoviaContext
import elnovia.ui.core.LayoutBuilder
import elnovia.ui.core.LayoutThunk
import elnovia.ui.core.boundaryLayoutThunk
import elnovia.ui.core.performLayout
import elnovia.ui.core.rememberUpdatedLayoutThunkState
import elnovia.ui.core.safeLayoutThunk

/**
 * Layout implementation for popup overlay rendering.
 * @param capturedBindings host bindings captured by popup content
 * @param popupLayouterWithEventsStopper builder that wraps popup content with events stopper
 * @param popupConstraints popup constraints applied on top of the incoming constraints
 * @param overlayId popup overlay id
 */
internal class PopupWithPopupOverlayClosure1x1x2(
    private val capturedBindings: Bindings,
    private val popupLayouterWithEventsStopper: LayoutBuilder,
    private val popupConstraints: Constraints,
    private val overlayId: ID,
) : @Composable (ElnoviaContext, Constraints) -> LayoutThunk {
    /**
     * Popup constraints are clamped into the incoming ones, so the popup never exceeds what the
     * host allows.
     */
    @Composable override fun invoke(layoutPopupWithinHost: ElnoviaContext, constraints: Constraints): LayoutThunk {
        // The state is remembered against the captured bindings and updated with this call's
        // constraints, keeping content tied to the host's bindings.
        val layoutThunkState =
            layoutPopupWithinHost.rememberUpdatedLayoutThunkState(capturedBindings) {
                performLayout(popupLayouterWithEventsStopper, constraints.constrain(popupConstraints))
            }
        // The boundary thunk uses the overlay id so popup layout is isolated from the host,
        // wrapped in a guarded thunk for the same constraints.
        return layoutPopupWithinHost.safeLayoutThunk(constraints) {
            boundaryLayoutThunk(overlayId, layoutThunkState, constraints, capturedBindings)
        }
    }
}
