package fleet.frontend.ui.layout.window

import elnovia.ElnoviaContext

/**
 * Renders the content of the stats widget in the window header bar.
 */
internal object WindowHeaderStatsWidgetClosure : (ElnoviaContext) -> Unit {
  /**
   * Delegates rendering to headerBar, selected by the stats widget key.
   */
  override fun invoke(context: ElnoviaContext) {
    with(context) {
      headerBar(WindowHeaderBarKeys.statsWidget)
    }
  }
}
