/*
 * Renders the profile popup body for a known user: first the user's name and email, then every
 * registered license plaque renderer, in the order set by a comparator closure.
 */
package fleet.authentication

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.ColumnScope
import elnovia.ui.core.boundary

internal class FleetAuthenticationViewProfilePopupClosure3x1(private val user: JbaUser) : @Composable (ColumnScope) -> Unit {
  @Composable override fun invoke(columnScope: ColumnScope) {
    columnScope.boundary {
      userInformation(
        name = user.name,
        email = user.email,
        null,
      )

      // The list is sorted again on each composition, and each render call runs with the renderer
      // as its receiver.
      FleetLicensePlaqueRenderer.all()
        .sortedWith(FleetAuthenticationViewProfilePopupInvokeInlinedSortedByClosure3x1x1())
        .forEach { renderer ->
          with(renderer.renderer) {
            render()
          }
        }
    }
  }
}
