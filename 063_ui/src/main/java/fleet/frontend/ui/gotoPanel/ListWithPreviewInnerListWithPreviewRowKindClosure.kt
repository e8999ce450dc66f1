package fleet.frontend.ui.gotoPanel

import elnovia.ClosureContext

/**
 * Puts every row of a list with preview in one kind, for lists whose rows all look alike.
 */
internal object ListWithPreviewInnerListWithPreviewRowKindClosure : (ClosureContext, Any?) -> Any {
  override fun invoke(context: ClosureContext, item: Any?): Any = Unit
}
