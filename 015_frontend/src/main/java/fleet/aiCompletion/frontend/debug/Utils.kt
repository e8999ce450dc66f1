/*
 * Focuses a view of the given type in the action's window, reusing one already open there or
 * navigating to the location otherwise.
 */
package fleet.aiCompletion.frontend.debug

import com.jetbrains.rhizomedb.exists
import com.jetbrains.rhizomedb.lookup

import fleet.frontend.actions.getWindowEntity
import fleet.frontend.layout.ShowOpts
import fleet.frontend.layout.show
import fleet.frontend.layout.window
import fleet.frontend.navigation.ViewEntity
import fleet.frontend.navigation.ViewTypeEntity
import fleet.frontend.navigation.navigate
import fleet.kernel.change
import fleet.navigation.common.api.ViewTypeId

import elnovia.model.ActionContext

suspend fun <Location : Any> goToView(viewTypeId: ViewTypeId<Location>, location: Location, actionContext: ActionContext) {
    // A view is reused only if its window matches the action's window; an unknown view type or no
    // match leaves viewID null.
    val viewID = ViewTypeEntity.byId(viewTypeId)?.let { vt ->
        lookup(ViewEntity<Location>::viewType, vt).firstOrNull { it.window() == actionContext.getWindowEntity() }
    }
    if (viewID == null) {
        // The location argument is used only on this path.
        navigate(viewTypeId, location, ShowOpts(requestFocus = true, window = actionContext.getWindowEntity()))
    } else {
        change {
            // The view or its window may have been removed before this transaction ran
            if (viewID.exists() && actionContext.getWindowEntity().exists()) {
                show(viewID, ShowOpts(requestFocus = true, window = actionContext.getWindowEntity()))
            }
        }
    }
}
