/*
 * Adapts a composable lambda to the WindowHeaderBar interface; render passes its receiver context
 * and shown state to the lambda.
 */
package fleet.git.frontend

import androidx.compose.runtime.Composable
import fleet.frontend.ui.layout.window.WindowHeaderBar
import kotlin.jvm.internal.FunctionAdapter
import elnovia.ElnoviaContext
import elnovia.StateCell

// Wraps a function as a WindowHeaderBar; two wrappers are equal when they wrap equal functions.
internal class GitUiWorkersSamFleetFrontendUiLayoutWindowWindowHeaderBarClosure0(
  private val function: @Composable ElnoviaContext.(StateCell<Boolean>) -> Unit,
) : WindowHeaderBar, FunctionAdapter {
  @Composable override fun ElnoviaContext.render(shownState: StateCell<Boolean>) {
    function(this, shownState)
  }

  override fun getFunctionDelegate(): Function<*> = function

  /**
   * Any object that is both a WindowHeaderBar and a FunctionAdapter can compare equal, not only
   * this class, when its delegate equals this one.
   */
  override fun equals(other: Any?): Boolean =
    other is WindowHeaderBar && other is FunctionAdapter && getFunctionDelegate() == other.getFunctionDelegate()

  /**
   * The hash comes from the delegate, so equal wrappers have equal hashes.
   */
  override fun hashCode(): Int = getFunctionDelegate().hashCode()
}
