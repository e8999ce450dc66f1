/*
 * Contract for a header bar element that renders itself given a Boolean state cell.
 */
package fleet.frontend.ui.layout.window

import androidx.compose.runtime.Composable
import elnovia.ElnoviaContext
import elnovia.StateCell

interface WindowHeaderBar {
  @Composable
  fun ElnoviaContext.render(shownState: StateCell<Boolean>)

}
