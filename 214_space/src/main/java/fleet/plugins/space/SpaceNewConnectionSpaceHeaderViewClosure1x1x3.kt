/*
 * Callback that sets the shared create-workspace flag to true, so the create-workspace form
 * replaces the workspace list.
 */
package fleet.plugins.space

import elnovia.ElnoviaContext
import elnovia.StateCell

internal class SpaceNewConnectionSpaceHeaderViewClosure1x1x3(private val stateCreateNewWorkspace: StateCell<Boolean>) :
    (ElnoviaContext) -> Unit {
    override fun invoke(iconPopupButton: ElnoviaContext) {
        stateCreateNewWorkspace.update { true }
    }
}
