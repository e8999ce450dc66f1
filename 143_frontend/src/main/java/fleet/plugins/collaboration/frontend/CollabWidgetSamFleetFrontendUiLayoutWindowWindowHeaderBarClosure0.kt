/*
 * Wraps a composable function of context and shown state as a WindowHeaderBar, so that render only
 * forwards its receiver and state to that function.
 */
package fleet.plugins.collaboration.frontend

import androidx.compose.runtime.Composable
import fleet.frontend.ui.layout.window.WindowHeaderBar
import kotlin.jvm.internal.FunctionAdapter
import elnovia.ElnoviaContext
import elnovia.StateCell

// Adapts a plain function to the WindowHeaderBar interface; equality follows the wrapped function.
internal class CollabWidgetSamFleetFrontendUiLayoutWindowWindowHeaderBarClosure0(
  private val function: @Composable (ElnoviaContext, StateCell<Boolean>) -> Unit,
) : WindowHeaderBar, FunctionAdapter {
  @Composable
  override fun ElnoviaContext.render(shownState: StateCell<Boolean>) {
    function(this, shownState)
  }

  override fun getFunctionDelegate(): Function<*> = function

  override fun equals(other: Any?): Boolean =
    if (other is WindowHeaderBar) {
      // For example, two wrappers around CollabWidgetRegisterCollaborationWidgetClosure1x1 compare
      // equal. A WindowHeaderBar that is not a FunctionAdapter never does.
      if (other is FunctionAdapter) getFunctionDelegate() == other.getFunctionDelegate() else false
    }
    else false

  /**
   * The hash is taken from the wrapped function, so it stays consistent with equals.
   */
  override fun hashCode(): Int = getFunctionDelegate().hashCode()
}
