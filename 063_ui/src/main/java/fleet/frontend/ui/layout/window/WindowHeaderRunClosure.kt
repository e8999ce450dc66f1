package fleet.frontend.ui.layout.window

import androidx.compose.runtime.Composable
import fleet.frontend.icons.IconKeys
import elnovia.ElnoviaContext
import elnovia.model.FleetActionIds

/**
 * Renders the content of the run button in the window header bar.
 */
internal object WindowHeaderRunClosure : @Composable (ElnoviaContext) -> Unit {
  /**
   * Clicking triggers the ShowGotoRunPanel action; "Run" is the button's text label.
   */
  @Composable
  override fun invoke(context: ElnoviaContext) {
    with(context) {
      headerActionIconButton(
        FleetActionIds.ShowGotoRunPanel.id,
        IconKeys.run,
        "Run",
      )
    }
  }
}
