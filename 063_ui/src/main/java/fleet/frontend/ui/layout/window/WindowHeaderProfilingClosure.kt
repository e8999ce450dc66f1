package fleet.frontend.ui.layout.window

import elnovia.ElnoviaContext

/**
 * Renders the content of the profiling widget in the window header bar.
 */
internal object WindowHeaderProfilingClosure : (ElnoviaContext) -> Unit {
  /**
   * Delegates rendering to headerBar, selected by the profiling widget key.
   */
  override fun invoke(context: ElnoviaContext) {
    with(context) {
      headerBar(WindowHeaderBarKeys.profilingWidget)
    }
  }
}
