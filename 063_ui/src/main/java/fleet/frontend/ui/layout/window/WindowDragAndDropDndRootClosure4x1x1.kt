package fleet.frontend.ui.layout.window

import elnovia.ElnoviaContext

/**
 * Runs the stored builder with the given context as its receiver.
 */
internal class WindowDragAndDropDndRootClosure4x1x1(private val builder: ElnoviaContext.() -> Unit) :
  (ElnoviaContext) -> Unit {
  override fun invoke(withModifier: ElnoviaContext) {
    builder(withModifier)
  }
}
