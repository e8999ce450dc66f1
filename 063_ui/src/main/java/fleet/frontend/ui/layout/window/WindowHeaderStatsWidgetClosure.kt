package fleet.frontend.ui.layout.window

import androidx.compose.runtime.Composable
import elnovia.ElnoviaContext

/**
 * Renders the content of the stats widget in the window header bar.
 */
internal object WindowHeaderStatsWidgetClosure : @Composable (ElnoviaContext) -> Unit {
  /**
   * Delegates rendering to headerBar, selected by the stats widget key.
   */
  @Composable
  override fun invoke(context: ElnoviaContext) {
    with(context) {
      headerBar(WindowHeaderBarKeys.statsWidget)
    }
  }
}
