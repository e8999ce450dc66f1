/*
 * Maps each goto-file item to its id, which is returned as the item's identity value.
 */
package fleet.frontend.ui.gotoPanel

import elnovia.ClosureContext

internal object GotoFileFileListClosure1x1x2 : (ClosureContext, GotoFileItem) -> Any {
  override fun invoke(context: ClosureContext, item: GotoFileItem): Any {
    return item.id
  }
}
