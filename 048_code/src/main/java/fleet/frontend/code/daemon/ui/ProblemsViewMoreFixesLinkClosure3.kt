package fleet.frontend.code.daemon.ui

import com.jetbrains.rhizomedb.exists

import elnovia.ElnoviaContext
import elnovia.StateCell

internal class ProblemsViewMoreFixesLinkClosure3(
    private val altEnterEntityState: StateCell<AltEnterEntity?>,
    private val moreFixesPopupExclusivityGroupId: Int,
) : (ElnoviaContext) -> Unit {
    override fun invoke(elnoviaContext: ElnoviaContext) {
        // Opens the popup only for a live entity; a null or deleted entity does nothing.
        elnoviaContext.read(altEnterEntityState)?.let { entity ->
            if (entity.exists()) {
                // The exclusivity group id keeps this popup from coexisting with others sharing
                // that group.
                elnoviaContext.altEnterPopup(entity, true, moreFixesPopupExclusivityGroupId)
            }
        }
    }
}
