/*
 * Supplies the edit cell's colours by taking the theme's item cell colours for the given options
 * and making only the background transparent.
 */
package fleet.frontend.debug

import androidx.compose.runtime.Composable

import androidx.compose.ui.graphics.Color

import fleet.compose.theme.components.ItemCellColors
import fleet.compose.theme.components.ItemOpts
import fleet.compose.theme.components.itemCellColors

import elnovia.ElnoviaContext

object DebugVariablesViewEditCellRendererClosure : @Composable (ElnoviaContext, ItemOpts) -> ItemCellColors {

  @Composable override fun invoke(context: ElnoviaContext, it: ItemOpts): ItemCellColors {
    val result = context.itemCellColors(it)
    // copy keeps every other colour from the theme result.
    return result.copy(background = Color.Transparent)
  }
}
