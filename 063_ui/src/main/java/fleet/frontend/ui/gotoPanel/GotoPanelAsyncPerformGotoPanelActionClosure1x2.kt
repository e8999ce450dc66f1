/*
 * Fills in a GotoPanel's fields from the captured values: the action context, the query and the
 * provider list. It also sets a modal focus policy and makes the panel close on cancel or on an
 * outside click.
 */
package fleet.frontend.ui.gotoPanel

import com.jetbrains.rhizomedb.ChangeScope
import fleet.compose.foundation.layout.DialogFocusPolicy
import fleet.frontend.layout.CloseOn
import fleet.util.EnumSet
import elnovia.model.ActionContext

internal class GotoPanelAsyncPerformGotoPanelActionClosure1x2(
    private val transformedActionContext: ActionContext,
    private val existingQuery: String,
    private val scopes: List<GotoProviderFactory<*>>,
    private val changeAsync: ChangeScope,
) : Function1<GotoPanel, Unit> {

    override fun invoke(it: GotoPanel) {
        it.apply {
            actionContext = transformedActionContext
            currentQuery = existingQuery
            this.scopes = this@GotoPanelAsyncPerformGotoPanelActionClosure1x2.scopes
            focusPolicy = DialogFocusPolicy.MODAL
            closeOn = EnumSet.of(CloseOn.CANCEL, CloseOn.CLICK_OUTSIDE)
            // The view state comes from the captured ChangeScope, not from any value the panel
            // already holds.
            viewState = changeAsync.getOrCreateGotoPanelViewState()
        }
    }
}
