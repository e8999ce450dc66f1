/*
 * Callback that sets the shared create-workspace flag to false, which switches the view back to
 * the workspace list.
 */
package fleet.plugins.space

import elnovia.ElnoviaContext
import elnovia.StateCell

internal class SpaceNewConnectionSpaceHeaderViewClosure1x1x1(private val stateCreateNewWorkspace: StateCell<Boolean>) :
    (ElnoviaContext) -> Unit {
    override fun invoke(iconPopupButton: ElnoviaContext) {
        stateCreateNewWorkspace.update { false }
    }
}
