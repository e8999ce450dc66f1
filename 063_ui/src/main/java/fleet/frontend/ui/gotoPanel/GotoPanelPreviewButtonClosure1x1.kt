/*
 * Event handler that flips the captured Boolean state cell, so each call turns true to false or
 * false to true.
 */
package fleet.frontend.ui.gotoPanel

import elnovia.StateCell
import elnovia.ui.events.HandlerScope

internal class GotoPanelPreviewButtonClosure1x1(
    private val isGotoPreviewVisibleState: StateCell<Boolean>,
) : Function1<HandlerScope, Unit> {
    override fun invoke(it: HandlerScope) {
        isGotoPreviewVisibleState.update { isGotoPreviewVisible -> !isGotoPreviewVisible }
    }
}
