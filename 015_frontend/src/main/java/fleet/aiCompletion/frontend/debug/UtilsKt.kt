/*
 * Shows a view of the given type in the action's window, reusing a view already in that window if
 * there is one. An existing view is shown as it is, and location is not applied to it. Only when
 * no such view is found does it navigate to location, opening the view in that window.
 */
package fleet.aiCompletion.frontend.debug

import com.jetbrains.rhizomedb.exists
import com.jetbrains.rhizomedb.lookup

import fleet.frontend.actions.windowEntity
import fleet.frontend.layout.ShowOpts
import fleet.frontend.layout.show
import fleet.frontend.layout.window
import fleet.frontend.navigation.ViewEntity
import fleet.frontend.navigation.ViewTypeEntity
import fleet.frontend.navigation.navigate
import fleet.kernel.change
import fleet.navigation.common.api.ViewTypeId

import elnovia.model.ActionContext

@Suppress("unused")
suspend fun <Location> goToView(viewTypeId: ViewTypeId<Location>, location: Location, actionContext: ActionContext) {
  val viewTypeEntity = ViewTypeEntity.byId(viewTypeId)
  val viewEntity = viewTypeEntity?.let { newViewTypeEntity ->
    lookup(ViewEntity<*>::viewType, newViewTypeEntity)?.firstOrNull { it.window == actionContext.windowEntity }
  }
  if (viewEntity == null) {
    navigate(viewTypeId, location, ShowOpts(window = actionContext.windowEntity, includeView = true))
  }
  else {
    change {
      // Both entities are checked again inside the transaction, because either may have been
      // removed after the lookup above.
      if (viewEntity.exists() && actionContext.windowEntity.exists()) {
        viewEntity.show(ShowOpts(window = actionContext.windowEntity, includeView = true))
      }
    }
  }
}
