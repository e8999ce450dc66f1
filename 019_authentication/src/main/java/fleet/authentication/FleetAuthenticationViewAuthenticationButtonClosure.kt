/*
 * Supplies a composable that takes a BoxScope and draws the settings icon inside that box, holding
 * no state of its own.
 */
package fleet.authentication

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.BoxScope
import fleet.compose.theme.components.Icon
import fleet.frontend.icons.IconKeys

internal object FleetAuthenticationViewAuthenticationButtonClosure : @Composable (BoxScope) -> Unit {
  @Composable override fun invoke(boxScope: BoxScope) {
    with(boxScope) {
      Icon(IconKeys.settings)
    }
  }
}
