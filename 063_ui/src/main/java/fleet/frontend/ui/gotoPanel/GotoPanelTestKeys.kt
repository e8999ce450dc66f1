/*
 * Test data keys in the "goto.dialog" group, through which tests observe the goto panel's
 * appearance, active scope, results, focus and layout.
 */
package fleet.frontend.ui.gotoPanel

import androidx.compose.runtime.State
import androidx.compose.ui.layout.LayoutCoordinates
import fleet.compose.theme.TestDataKey
import fleet.compose.theme.TestDataKeys
import elnovia.ui.core.FocusNode

object GotoPanelTestKeys : TestDataKeys("goto.dialog") {
  val appeared: TestDataKey<Unit> = key("appeared")
  val activeScope: TestDataKey<GotoProviderFactory<*>> = key("scope.active")
  /**
   * Built with the constructor rather than key(), unlike the other keys here.
   */
  val resultsFocusRef: TestDataKey<FocusNode> = TestDataKey("results.focus.ref")
  val result: TestDataKey<Any> = key("result")
  val layoutCoordinates: TestDataKey<State<LayoutCoordinates?>> = key("layout.coordinates")
}
