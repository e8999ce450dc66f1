/*
 * A predicate that accepts every target item by always returning true, ignoring the context.
 */
package fleet.frontend.ui.gotoPanel

import elnovia.ClosureContext

internal object ListWithPreviewInnerListWithPreviewClosure2 : Function2<ClosureContext, Any?, Boolean> {
  override operator fun invoke(closureContext: ClosureContext, targetItem: Any?): Boolean = true
}
