package fleet.compose.theme.components

import elnovia.ui.core.toInputKeystroke
import elnovia.ui.events.Chord
import elnovia.windowManagement.api.ApplicationMenu
import elnovia.windowManagement.api.ApplicationMenuItem
import elnovia.windowManagement.api.Keystroke
import elnovia.windowManagement.api.letIfIs
import elnovia.windowManagement.extensions.ActionMenuItem
import elnovia.windowManagement.extensions.DividerMenuItem
import elnovia.windowManagement.extensions.SubmenuMenuItem
import elnovia.windowManagement.extensions.ToggleMenuItem
import elnovia.windowManagement.extensions.callback
import elnovia.windowManagement.extensions.enabled
import elnovia.windowManagement.extensions.name
import elnovia.windowManagement.extensions.selected
import elnovia.windowManagement.extensions.shortcut
import elnovia.windowManagement.extensions.submenuMenuItemItems
import elnovia.windowManagement.extensions.submenuMenuItemName
import elnovia.windowManagement.extensions.toggleMenuItemCallback
import elnovia.windowManagement.extensions.toggleMenuItemEnabled
import elnovia.windowManagement.extensions.toggleMenuItemName

/**
 * The application's menu bar as the entries of a context menu, for windows that draw the menu
 * themselves: actions run their callbacks and show their shortcut, toggles show their check mark,
 * submenus become groups and dividers separators.
 */
fun ApplicationMenu.toContextMenu(): List<MenuItem> = items.mapNotNull { it.toMenuItem() }

private fun ApplicationMenuItem<*>.toMenuItem(): MenuItem? =
  letIfIs(ActionMenuItem) { item ->
    MenuItem.Action(text = item.name, enabled = item.enabled, triStateCheck = item.selected, shortcut = item.shortcut.text(), action = { item.callback() })
  }
  ?: letIfIs(ToggleMenuItem) { item ->
    MenuItem.CheckboxAction(item.toggleMenuItemName, { item.selected }, item.toggleMenuItemEnabled) { item.toggleMenuItemCallback() }
  }
  ?: letIfIs(SubmenuMenuItem) { item ->
    MenuItem.Group(name = item.submenuMenuItemName, items = item.submenuMenuItemItems.mapNotNull { it.toMenuItem() })
  }
  ?: letIfIs(DividerMenuItem) { MenuItem.Separator }

/** The keystrokes of a shortcut as the other menus show a chord, e.g. "Ctrl+Shift+F"; null for none. */
private fun List<Keystroke>?.text(): String? = this?.takeIf { it.isNotEmpty() }?.let { Chord(it.map { k -> k.toInputKeystroke() }).presentableText() }
