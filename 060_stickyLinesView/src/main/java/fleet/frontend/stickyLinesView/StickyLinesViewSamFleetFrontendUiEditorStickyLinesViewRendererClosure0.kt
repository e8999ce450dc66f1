/*
 * Adapts a plain two-argument function into a StickyLinesViewRenderer. render passes its
 * ElnoviaContext receiver and the params straight to that function. The function is exposed as
 * functionDelegate, and equality and hashing use it.
 */
package fleet.frontend.stickyLinesView

import fleet.frontend.ui.editor.StickyLinesParams
import fleet.frontend.ui.editor.StickyLinesViewRenderer
import kotlin.jvm.internal.FunctionAdapter
import elnovia.ElnoviaContext

internal class StickyLinesViewSamFleetFrontendUiEditorStickyLinesViewRendererClosure0(private val function: (ElnoviaContext, StickyLinesParams) -> Unit) : StickyLinesViewRenderer,
                                                                                                                                                     FunctionAdapter {
  override fun ElnoviaContext.render(p: StickyLinesParams) {
    function(this, p)
  }

  override val functionDelegate: Function<*> get() = function

  /**
   * Two wrappers compare equal when both are renderer adapters around equal functions, and
   * hashCode matches this rule.
   */
  override fun equals(other: Any?): Boolean =
    other is StickyLinesViewRenderer &&
    other is FunctionAdapter &&
    functionDelegate == other.functionDelegate

  override fun hashCode(): Int =
    functionDelegate.hashCode()
}
