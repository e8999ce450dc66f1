/*
 * Picks the cell for each goto-file item. File items and documents both go through fileListCell
 * with the same matcher, so they highlight matches the same way. Separators render as the
 * result-list separator.
 */
package fleet.frontend.ui.gotoPanel

import androidx.compose.runtime.Composable
import elnovia.ElnoviaContext
import elnovia.ui.components.list.ListItemOpts

internal class GotoFileFileListClosure1x1x3(val matcher: GotoMatcher) : @Composable (ElnoviaContext, GotoFileItem, ListItemOpts) -> Unit {
  @Composable
  override fun invoke(context: ElnoviaContext, item: GotoFileItem, opts: ListItemOpts) {
    when (item) {
      is GotoFileItem.FileItem -> context.fileListCell(item, opts, matcher)
      is GotoFileItem.Document -> context.fileListCell(item, opts, matcher)
      is GotoFileItem.Separator -> context.gotoPanelResultListSeparator()
    }
  }
}
