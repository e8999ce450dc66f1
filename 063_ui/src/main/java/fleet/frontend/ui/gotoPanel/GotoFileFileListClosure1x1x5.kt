/*
 * True only for file items and documents. Separators and any other item kind yield false.
 */
package fleet.frontend.ui.gotoPanel

import elnovia.ClosureContext

internal object GotoFileFileListClosure1x1x5 : (ClosureContext, GotoFileItem) -> Boolean {
  override fun invoke(context: ClosureContext, item: GotoFileItem): Boolean =
    item is GotoFileItem.FileItem || item is GotoFileItem.Document
}
