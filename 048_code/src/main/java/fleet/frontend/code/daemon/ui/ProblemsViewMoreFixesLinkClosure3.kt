/*
 * Composes the alt-enter popup for the entity held in the state cell and passes the more-fixes
 * exclusivity group id along with it.
 */
package fleet.frontend.code.daemon.ui

import androidx.compose.runtime.Composable
import com.jetbrains.rhizomedb.exists

import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.ui.components.PopupExclusivityGroupId

internal class ProblemsViewMoreFixesLinkClosure3(
    private val altEnterEntityState: StateCell<AltEnterEntity?>,
    private val moreFixesPopupExclusivityGroupId: PopupExclusivityGroupId,
) : @Composable (ElnoviaContext) -> Unit {
    @Composable override fun invoke(elnoviaContext: ElnoviaContext) {
        // Nothing is composed when the cell holds null or when the entity no longer exists.
        elnoviaContext.read(altEnterEntityState)?.let { entity ->
            if (entity.exists()) {
                elnoviaContext.altEnterPopup(entity, true, moreFixesPopupExclusivityGroupId)
            }
        }
    }
}
