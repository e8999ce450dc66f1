/*
 * Picks the renderer for each goto-file list entry. File and document items go to fileListCell
 * with the shared matcher, and separators get a plain separator row.
 */
package fleet.frontend.ui.gotoPanel

import elnovia.ElnoviaContext
import elnovia.ui.components.list.ListItemOpts

internal class GotoFileFileListClosure1x1x3(
  private val matcher: GotoMatcher,
) : (ElnoviaContext, GotoFileItem, ListItemOpts) -> Unit {
  override fun invoke(scope: ElnoviaContext, item: GotoFileItem, opts: ListItemOpts): Unit = when (item) {
    is GotoFileItem.FileItem -> fileListCell(scope, item, opts, matcher)
    is GotoFileItem.Document -> fileListCell(scope, item, opts, matcher)
    is GotoFileItem.Separator -> gotoPanelResultListSeparator(scope)
  }
}
