/*
 * Does nothing: it ignores both the closure context and the item and returns Unit.
 */
package fleet.frontend.ui.gotoPanel

import elnovia.ClosureContext

internal object ListWithPreviewInnerListWithPreviewClosure : Function2<ClosureContext, Any?, Unit> {
  override operator fun invoke(closureContext: ClosureContext, it: Any?) {
    return
  }
}
