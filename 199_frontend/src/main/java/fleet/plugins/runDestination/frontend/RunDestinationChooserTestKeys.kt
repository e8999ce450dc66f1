/*
 * Declares test data keys under the "runDestination.chooser" namespace; its one key exposes the
 * install prompt's layout coordinates as observable state.
 */
package fleet.plugins.runDestination.frontend

import androidx.compose.runtime.State
import androidx.compose.ui.layout.LayoutCoordinates
import fleet.compose.theme.TestDataKey
import fleet.compose.theme.TestDataKeys

object RunDestinationChooserTestKeys : TestDataKeys("runDestination.chooser") {
  val installDestinationTextCoordinates: TestDataKey<State<LayoutCoordinates?>> = key("chooser.coordinates")
}
