package fleet.git.frontend

import fleet.frontend.ui.layout.window.WindowHeaderBar
import kotlin.jvm.internal.FunctionAdapter
import elnovia.ElnoviaContext
import elnovia.StateCell

// Wraps a function as a WindowHeaderBar; two wrappers are equal when they wrap equal functions.
internal class GitUiWorkersSamFleetFrontendUiLayoutWindowWindowHeaderBarClosure0(
  private val function: ElnoviaContext.(StateCell<Boolean>) -> Unit,
) : WindowHeaderBar, FunctionAdapter {
  override fun ElnoviaContext.render(shownState: StateCell<Boolean>) {
    function(this, shownState)
  }

  /**
   * Exposes the wrapped function so equality and hashing go by it.
   */
  override val functionDelegate: Function<*>
    get() = function

  /**
   * Both sides must be header bars and function adapters; equality then depends only on the
   * delegates.
   */
  override fun equals(other: Any?): Boolean =
    other is WindowHeaderBar && other is FunctionAdapter && functionDelegate == other.functionDelegate

  override fun hashCode(): Int = functionDelegate.hashCode()
}
