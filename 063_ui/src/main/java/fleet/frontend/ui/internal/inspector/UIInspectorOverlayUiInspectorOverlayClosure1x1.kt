/*
 * Adapts an ElnoviaContext receiver lambda into a plain function that runs it on the given
 * context.
 */
package fleet.frontend.ui.internal.inspector

import elnovia.ElnoviaContext

internal class UIInspectorOverlayUiInspectorOverlayClosure1x1(private val builder: ElnoviaContext.() -> Unit) : (ElnoviaContext) -> Unit {

  override operator fun invoke(context: ElnoviaContext) {
    context.builder()
  }
}
