/*
 * Adapts a receiver lambda to a plain one-argument function by running builder with the given
 * context.
 */
package fleet.frontend.ui.layout.window

import elnovia.ElnoviaContext

internal class WindowDragAndDropDragAndDropTransferRootClosure4x1x1(val builder: ElnoviaContext.() -> Unit) : Function1<ElnoviaContext, Unit> {
  override fun invoke(withModifier: ElnoviaContext) {
    builder(withModifier)
  }
}
