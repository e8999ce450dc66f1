package fleet.frontend.ui.layout.window

import fleet.compose.theme.components.MenuItem

/**
 * Initial items of the application's main menu: none.
 */
internal object WindowHeaderApplicationMenuContextMenuClosure : () -> List<MenuItem> {
  /**
   * Returns a new empty list, so the menu starts with no items.
   */
  override fun invoke(): List<MenuItem> = emptyList()
}
