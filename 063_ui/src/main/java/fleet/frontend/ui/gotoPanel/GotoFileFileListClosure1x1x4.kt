/*
 * Returns "separator" for separator items and Unit for every other item, so items fall into
 * exactly two groups.
 */
package fleet.frontend.ui.gotoPanel

import elnovia.ClosureContext

internal object GotoFileFileListClosure1x1x4 : (ClosureContext, GotoFileItem) -> Any {
  override fun invoke(context: ClosureContext, item: GotoFileItem): Any {
    return when (item) {
      is GotoFileItem.Separator -> "separator"
      else -> Unit
    }
  }
}
