/*
 * Stateless composable function object that resolves item cell colors for the given options inside
 * a runtime scope on the context.
 */
package fleet.frontend.filetree

import androidx.compose.runtime.Composable

import fleet.compose.theme.components.ItemCellColors
import fleet.compose.theme.components.ItemOpts
import fleet.compose.theme.components.itemCellColors
import elnovia.ElnoviaContext

internal object WorkspaceRootTreeItemRenderClosure2x1 : @Composable (ElnoviaContext, ItemOpts) -> ItemCellColors {
  @Composable override fun invoke(scope: ElnoviaContext, opt: ItemOpts): ItemCellColors {
    // The result is kept in a local so exitScope runs after the lookup and before returning, which
    // keeps enter and exit paired.
    elnovia.impl.Runtime.enterScope(scope, 171)
    val colors = scope.itemCellColors(opt)
    elnovia.impl.Runtime.exitScope(scope)
    return colors
  }
}
