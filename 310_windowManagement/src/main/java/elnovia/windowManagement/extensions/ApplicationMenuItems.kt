package elnovia.windowManagement.extensions

import elnovia.windowManagement.api.ApplicationMenuItem
import elnovia.windowManagement.api.ApplicationMenuItemType
import elnovia.windowManagement.api.Callback
import elnovia.windowManagement.api.Keystroke

// The kinds of application menu items, their fields (read from their data by name) and their factories.

/** An entry that runs its callback when chosen; with a toggle state it shows a check mark. */
interface ActionMenuItem {
  companion object : ApplicationMenuItemType<ActionMenuItem>("applicationMenu.action")
}

/** An entry with a check mark that runs its callback when chosen. */
interface ToggleMenuItem {
  companion object : ApplicationMenuItemType<ToggleMenuItem>("applicationMenu.toggle")
}

/** A named entry opening a list of items. */
interface SubmenuMenuItem {
  companion object : ApplicationMenuItemType<SubmenuMenuItem>("applicationMenu.submenu")
}

/** A line between groups of entries. */
interface DividerMenuItem {
  companion object : ApplicationMenuItemType<DividerMenuItem>("applicationMenu.divider")
}

@Suppress("UNCHECKED_CAST")
private fun <T> ApplicationMenuItem<*>.field(name: String): T = data[name] as T

val ApplicationMenuItem<ActionMenuItem>.name: String get() = field("name")

val ApplicationMenuItem<ActionMenuItem>.enabled: Boolean get() = field("enabled")

val ApplicationMenuItem<ActionMenuItem>.callback: Callback get() = field("callback")

/** The toggle state of the action, null for a plain action. */
@get:JvmName("getActionMenuItemSelected")
val ApplicationMenuItem<ActionMenuItem>.selected: Boolean? get() = field("toggle")

/** The keystrokes of the action's shortcut, null when it has none. */
val ApplicationMenuItem<ActionMenuItem>.shortcut: List<Keystroke>? get() = field("shortcut")

val ApplicationMenuItem<ToggleMenuItem>.toggleMenuItemName: String get() = field("name")

val ApplicationMenuItem<ToggleMenuItem>.toggleMenuItemEnabled: Boolean get() = field("enabled")

val ApplicationMenuItem<ToggleMenuItem>.toggleMenuItemCallback: Callback get() = field("callback")

val ApplicationMenuItem<ToggleMenuItem>.toggleMenuItemShortcut: List<Keystroke>? get() = field("shortcut")

@get:JvmName("getToggleMenuItemSelected")
val ApplicationMenuItem<ToggleMenuItem>.selected: Boolean get() = field("selected")

val ApplicationMenuItem<SubmenuMenuItem>.submenuMenuItemName: String get() = field("name")

val ApplicationMenuItem<SubmenuMenuItem>.submenuMenuItemItems: List<ApplicationMenuItem<*>> get() = field("items")

fun actionMenuItem(
  name: String,
  enabled: Boolean,
  callback: Callback,
  toggle: Boolean? = null,
  shortcut: List<Keystroke>? = null,
): ApplicationMenuItem<ActionMenuItem> =
  ApplicationMenuItem(ActionMenuItem, mapOf("name" to name, "enabled" to enabled, "callback" to callback, "toggle" to toggle, "shortcut" to shortcut))

fun toggleMenuItem(
  name: String,
  enabled: Boolean,
  selected: Boolean,
  callback: Callback,
  shortcut: List<Keystroke>? = null,
): ApplicationMenuItem<ToggleMenuItem> =
  ApplicationMenuItem(ToggleMenuItem, mapOf("name" to name, "enabled" to enabled, "selected" to selected, "callback" to callback, "shortcut" to shortcut))

fun submenuMenuItem(name: String, submenu: List<ApplicationMenuItem<*>>): ApplicationMenuItem<SubmenuMenuItem> =
  ApplicationMenuItem(SubmenuMenuItem, mapOf("name" to name, "items" to submenu))

fun dividerMenuItem(): ApplicationMenuItem<DividerMenuItem> = ApplicationMenuItem(DividerMenuItem)
