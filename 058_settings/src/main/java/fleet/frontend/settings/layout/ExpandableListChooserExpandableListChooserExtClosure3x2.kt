/*
 * Renders the chooser's popup: a Menu over the prebuilt items, wrapped in the modifier from
 * popupStyleModifier and asking for focus when it opens.
 */
package fleet.frontend.settings.layout

import androidx.compose.runtime.Composable
import fleet.compose.theme.components.Menu
import fleet.compose.theme.components.MenuItem
import elnovia.ElnoviaContext
import elnovia.ui.withModifier

internal class ExpandableListChooserExpandableListChooserExtClosure3x2(
  private val currentItemIndex: Int,
  private val menuItems: List<MenuItem>,
) : @Composable (ElnoviaContext) -> Unit {
  /**
   * The menu items arrive already built, so this only places them.
   */
  @Composable override operator fun invoke(memo: ElnoviaContext) {
    memo.withModifier(memo.popupStyleModifier()) {
      // -1 means no item is selected
      Menu(menuItems = menuItems, tagIndex = currentItemIndex.takeIf { it != -1 }, requestFocus = true)
    }
  }
}
