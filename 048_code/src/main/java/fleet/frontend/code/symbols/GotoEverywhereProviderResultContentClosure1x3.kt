/*
 * Draws one row of a Goto Everywhere result list, choosing the cell by the item's type.
 */
package fleet.frontend.code.symbols

import androidx.compose.runtime.Composable

import fleet.frontend.ui.gotoPanel.GotoFileItem
import fleet.frontend.ui.gotoPanel.fileListCell
import fleet.frontend.ui.gotoPanel.gotoPanelResultListSeparator

import elnovia.ElnoviaContext
import elnovia.ui.components.list.ListItemOpts

/**
 * The result is held so that every file and symbol cell highlights text with the same
 * result.matcher.
 */
internal class GotoEverywhereProviderResultContentClosure1x3(private val result: GotoEverywhereResult) : @Composable (ElnoviaContext, Any, ListItemOpts) -> Unit {
  @Composable override fun invoke(scope: ElnoviaContext, item: Any, opts: ListItemOpts) {
    // Items of any other type match no branch and draw nothing, since a when used as a statement
    // needs no else.
    with(scope) {
      when (item) {
        is GotoFileItem.FileItem -> fileListCell(item, opts, result.matcher)
        is GotoFileItem.Document -> fileListCell(item, opts, result.matcher)
        is SymbolItem -> symbolListCell(item, opts, result.matcher)
        is GotoFileItem.Separator -> gotoPanelResultListSeparator()
      }
    }
  }
}
