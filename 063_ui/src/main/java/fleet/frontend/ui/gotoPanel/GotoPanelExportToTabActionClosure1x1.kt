/*
 * Closes the dialog first, then, in a saga on the action's coroutine scope, asks the provider to
 * turn the result into a places collection. When it does, a places view for that collection opens
 * in the last focused window.
 */
package fleet.frontend.ui.gotoPanel

import fleet.frontend.layout.ShowOpts
import fleet.frontend.layout.lastFocusedWindow
import fleet.frontend.ui.layout.closeDialogAction
import fleet.frontend.ui.places.PlacesViewLocation
import fleet.frontend.ui.places.placesViewTypeId
import fleet.kernel.deprecatedUid
import fleet.kernel.saga

import elnovia.model.PerformScope
import elnovia.model.performAction

internal class GotoPanelExportToTabActionClosure1x1(
  private val provider: GotoProvider<Any>,
  private val result: Any,
) : (PerformScope) -> Unit {
  override fun invoke(actionContext: PerformScope) {
    // The dialog is closed even when the result yields no places collection and nothing opens.
    actionContext.performAction(closeDialogAction)
    actionContext.coroutineScope.saga {
      // A null from asPlacesCollection skips navigation silently. Otherwise the collection's uid,
      // grouping flag and subject make up the view location.
      provider.asPlacesCollection(result)?.let { gotoProviderPlaces ->
        fleet.frontend.navigation.navigate(
          placesViewTypeId, PlacesViewLocation(gotoProviderPlaces.placesCollection.deprecatedUid(), gotoProviderPlaces.allowGrouping, gotoProviderPlaces.placesCollection.subject), ShowOpts(window = lastFocusedWindow())
        )
      }
    }
  }
}
