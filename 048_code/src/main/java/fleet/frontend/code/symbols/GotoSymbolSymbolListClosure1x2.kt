/*
 * Renders one symbol list row by delegating to symbolListCell with the matcher captured at
 * construction, so every row shares that matcher.
 */
package fleet.frontend.code.symbols

import androidx.compose.runtime.Composable

import fleet.frontend.ui.gotoPanel.GotoMatcher
import elnovia.ElnoviaContext
import elnovia.ui.components.list.ListItemOpts

internal class GotoSymbolSymbolListClosure1x2(
  private val matcher: GotoMatcher,
) : @Composable (ElnoviaContext, SymbolItem, ListItemOpts) -> Unit {
  @Composable override fun invoke(ctx: ElnoviaContext, item: SymbolItem, opts: ListItemOpts) {
    ctx.symbolListCell(item, opts, matcher)
  }
}
