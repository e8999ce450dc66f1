/*
 * Adapts a composable lambda to the WindowHeaderBar interface. render calls the lambda with the
 * current ElnoviaContext as receiver, together with the shown-state cell.
 */
package fleet.plugins.devkit.frontend.header

import androidx.compose.runtime.Composable
import fleet.frontend.ui.layout.window.WindowHeaderBar
import kotlin.jvm.internal.FunctionAdapter
import elnovia.ElnoviaContext
import elnovia.StateCell

internal class ActionLatencyWidgetSamFleetFrontendUiLayoutWindowWindowHeaderBarClosure0(
  private val function: @Composable ElnoviaContext.(StateCell<Boolean>) -> Unit
) : WindowHeaderBar, FunctionAdapter {

  @Composable override fun ElnoviaContext.render(shownState: StateCell<Boolean>) {
    function(this, shownState)
  }

  override fun getFunctionDelegate(): Function<*> = function

  /**
   * Equality ignores the concrete class and compares only the wrapped functions, which keeps it
   * consistent with hashCode below.
   */
  override fun equals(other: Any?): Boolean =
    other is WindowHeaderBar && other is FunctionAdapter && getFunctionDelegate() == other.getFunctionDelegate()

  override fun hashCode(): Int = getFunctionDelegate().hashCode()
}
