package fleet.frontend.ui.layout.window

import androidx.compose.runtime.Composable
import elnovia.ElnoviaContext

/**
 * Renders the content of the profiling widget in the window header bar.
 */
internal object WindowHeaderProfilingClosure : @Composable (ElnoviaContext) -> Unit {
  /**
   * Delegates rendering to headerBar, selected by the profiling widget key.
   */
  @Composable
  override fun invoke(context: ElnoviaContext) {
    with(context) {
      headerBar(WindowHeaderBarKeys.profilingWidget)
    }
  }
}
